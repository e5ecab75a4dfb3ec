package com.briravik.status.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briravik.status.posts.activity.FBQuotesMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Starts the activity that the launcher starts. */
	static ActivityController<FBQuotesMainActivity> launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0);
		assertEquals(FBQuotesMainActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(FBQuotesMainActivity.class,
				main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
	}

	/** Waits for the list fragment in the content area to show its rows. */
	static ListView list(AppCompatActivity activity) {
		ListView list = null;
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ListFragment f = (ListFragment) activity.getSupportFragmentManager()
					.findFragmentById(R.id.content_main_activity);
			list = f.getListView();
			if (list.getCount() > 0 && list.getChildCount() > 0)
				return list;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsCategoriesOfTheBundledDatabase() {
		FBQuotesMainActivity activity = launch().get();
		ListView list = list(activity);
		assertEquals(5, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("Life", text(first, R.id.category_name));
		assertEquals("Short lines about everyday life", text(first, R.id.categoryDescription));
		assertEquals("(4)", text(first, R.id.category_count));
		assertEquals("(13)", text(list.getChildAt(1), R.id.category_count));
		assertEquals("Status Quotes", activity.getSupportActionBar().getTitle());
		Spinner spinner = activity.findViewById(R.id.spinner_nav);
		assertEquals(2, spinner.getCount());
		assertEquals("Categories", spinner.getItemAtPosition(0));
		assertEquals("Bookmarks", spinner.getItemAtPosition(1));
		assertTrue(activity.getDatabasePath("smslibrary.db").exists());
	}
}
