package com.briravik.status.posts.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget; each update hands the work to the MQWidgetUpdateActivity service.
 */
public class MQAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, MQWidgetUpdateActivity.class));
	}
}
