package com.briravik.status.posts.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.briravik.status.posts.R;
import com.briravik.status.posts.activity.FBQuotesMainActivity;
import com.briravik.status.posts.providers.SMSContentProvider;

import java.util.Random;

/**
 * Service that refreshes every MQAppWidgetProvider widget with a random quote, then stops itself.
 */
public class MQWidgetUpdateActivity extends Service {
	private int appWidgetId;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		ComponentName thisWidget = new ComponentName(getApplicationContext(),
				MQAppWidgetProvider.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if (allWidgetIds != null)
		{
			// Each widget gets its own freshly built views; appWidgetId is read by buildUpdate, so
			// it is set to this widget's id first.
			for (int widgetId : allWidgetIds) {
				appWidgetId = widgetId;
				RemoteViews updateViews = buildUpdate(this);
				// Instruct the widget manager to update the widget
				AppWidgetManager manager = AppWidgetManager
						.getInstance(MQWidgetUpdateActivity.this);
				manager.updateAppWidget(widgetId, updateViews);
			}
			// Runs only when ids were returned; on null the service stays started.
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	/**
	 * Picks a random row from the category projection, shows its Description in quotes and links a
	 * click to FBQuotesMainActivity.
	 */
	public RemoteViews buildUpdate(Context context) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.home_widget);
		Cursor mCursor = null;
		try
		{

			Uri catIdUri = Uri.parse("content://com.briravik.status.posts.providers.smscontentprovider/books_category");
			mCursor = getContentResolver()
					.query(catIdUri,
							SMSContentProvider.SMS_CATEGORY_QUOTES_PROJECTION,
							null, null, null);
			// On a null or empty cursor the views are returned without text or click handler.
			if (  mCursor != null && mCursor.moveToFirst()) {


					Random rand = new Random();
					int min = 0;
					// nextInt is normally exclusive of the top value,
					// so add 1 to make it inclusive
					int randomNum = rand.nextInt((mCursor.getCount() - 1 - min) + 1) + min;

					// For a count of 10, randomNum falls in 0 to 9.
					mCursor.moveToPosition(randomNum);
					// Skip overly long quotes, wrapping around to the first row
					if (mCursor.getString(mCursor.getColumnIndex("Description")).length() > 200) {
						// Only one step is taken, so the next row may also exceed 200 characters.
						if (!mCursor.moveToNext()) {
							mCursor.moveToFirst();
						}
					}

					updateViews.setTextViewText(R.id.widget1label,"\"" + mCursor.getString(mCursor.getColumnIndex("Description"))  + "\"");



				// The shown row's cursor position is saved under "_id", not the row's _id column.
				int pos = mCursor.getPosition();
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putInt("_id", pos).commit();

				Intent intent = new Intent(context, FBQuotesMainActivity.class);
				int _id = mCursor.getInt(mCursor
						.getColumnIndex("_id"));
				int categoryId = mCursor.getInt(mCursor
						.getColumnIndex("CategoryId"));

				String catName = mCursor.getString(mCursor
						.getColumnIndex("Category"));
				intent.putExtra("_id", _id);
				intent.putExtra("position", mCursor.getPosition());
				Log.w("fbquotes", "position:" + mCursor.getPosition());
				intent.putExtra("cat_id", catName);
				intent.putExtra("CategoryId", categoryId);
				intent.putExtra("cat_name", catName);

				intent.putExtra("appWidgetId", appWidgetId);

				// The widget id is the request code, so each widget keeps a separate PendingIntent
				// whose extras are replaced on update.
				PendingIntent pendIntent = PendingIntent
						.getActivity(context, appWidgetId, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				// Attach an on-click listener to the quote text
				updateViews.setOnClickPendingIntent(R.id.widget1label,
						pendIntent);

			}
		} catch (CursorIndexOutOfBoundsException e) {
		} finally {
			// Closed whether the cursor was empty, used or abandoned on an exception.
			if (mCursor != null)
				mCursor.close();
		}
		return updateViews;
	}

}
