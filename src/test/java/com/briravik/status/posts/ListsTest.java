/*
 * Robolectric tests for the list screens: the category list, the bookmarks view, a category's
 * quotes and the menu actions. launch resolves the launcher intent and builds the main activity
 * from it. list waits for the list fragment in the content area to settle, and the tests read
 * rows, titles and spinners from there. bookmark marks a quote through the provider, so the lists
 * have bookmarked data to show.
 */
package com.briravik.status.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briravik.status.posts.activity.FBQuotesMainActivity;
import com.briravik.status.posts.providers.SMSLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Starts the activity that the launcher starts. */
	static ActivityController<FBQuotesMainActivity> launch() {
		// Limiting the intent to this package makes the resolve pick this app's launcher entry,
		// which must be FBQuotesMainActivity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0);
		assertEquals(FBQuotesMainActivity.class.getName(), info.activityInfo.name);
		// setup drives the activity through create, start and resume, using the same intent the
		// launcher would send.
		return Robolectric.buildActivity(FBQuotesMainActivity.class,
				main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
	}

	/** Waits for the list fragment in the content area to show its rows or "Empty". */
	static ListView list(AppCompatActivity activity) {
		ListView list = null;
		for (int i = 0; i < 200; i++) {
			// Idling on each pass delivers posted main-thread work before the check.
			shadowOf(Looper.getMainLooper()).idle();
			// The fragment in the content area is cast to ListFragment, so any other fragment
			// there fails the test with a ClassCastException.
			ListFragment f = (ListFragment) activity.getSupportFragmentManager()
					.findFragmentById(R.id.content_main_activity);
			list = f.getListView();
			// && binds first: rows that are counted and laid out, or an empty view reading Empty,
			// end the wait.
			if (list.getCount() > 0 && list.getChildCount() > 0
					|| "Empty".equals(((TextView) list.getEmptyView()).getText().toString()))
				return list;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// After 200 tries of 20 ms, the last list is returned as it is, and the caller's
		// assertions report what it held.
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void bookmark(int categoryId, int quoteId) {
		ContentValues values = new ContentValues();
		values.put("Bookmark", 1);
		// The provider adds CategoryId = categoryId to this selection, so the quote id must belong
		// to that category or nothing changes. The last path segment is not read.
		RuntimeEnvironment.getApplication().getContentResolver().update(
				Uri.parse("content://" + SMSLibrary.AUTHORITY + "/quote/" + categoryId + "/0"),
				values, "_id='" + quoteId + "'", null);
	}

	static int iconOf(TextView row) {
		// Index 2 of getCompoundDrawables is the right-hand drawable, where the rows keep the
		// bookmark icon.
		return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Before
	public void showCategoriesFirst() {
		// The static field would otherwise carry a view choice over from an earlier test.
		FBQuotesMainActivity.navigationView = 0;
	}

	@Test
	public void launchShowsCategoriesOfTheBundledDatabase() {
		FBQuotesMainActivity activity = launch().get();
		ListView list = list(activity);
		// The bundled database holds five categories; the first has 4 quotes and the second has
		// 13.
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
		// Launching has already created the database file.
		assertTrue(activity.getDatabasePath("smslibrary.db").exists());
	}

	@Test
	public void bookmarksListShowsOnlyCategoriesWithBookmarksAndBackReturns() {
		ActivityController<FBQuotesMainActivity> controller = launch();
		FBQuotesMainActivity activity = controller.get();
		Spinner spinner = activity.findViewById(R.id.spinner_nav);
		spinner.setSelection(1);
		ListView list = list(activity);
		// No quote is bookmarked yet, so the bookmarks list has no rows.
		assertEquals(0, list.getCount());
		assertEquals("Empty", ((TextView) list.getEmptyView()).getText().toString());

		bookmark(3, 19);
		// Switching away and back reloads the bookmarks list with quote 19's category.
		spinner.setSelection(0);
		list(activity);
		spinner.setSelection(1);
		list = list(activity);
		assertEquals(1, list.getCount());
		assertEquals("Friendship", text(list.getChildAt(0), R.id.category_name));

		// Recreating keeps the spinner on Bookmarks and reloads the same list.
		controller.recreate();
		activity = controller.get();
		list = list(activity);
		assertEquals(1, list.getCount());
		assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_nav)).getSelectedItemPosition());

		// Back from the bookmarks view returns to all five categories and resets navigationView to
		// 0.
		activity.onBackPressed();
		list = list(activity);
		assertEquals(5, list.getCount());
		assertEquals(0, FBQuotesMainActivity.navigationView);
	}

	@Test
	public void categoryRowOpensItsQuotesWithBookmarkIcons() {
		bookmark(3, 19);
		FBQuotesMainActivity activity = launch().get();
		// Row 2 opens Friendship, the category that holds quote 19.
		shadowOf(list(activity)).performItemClick(2);
		ListView quotes = list(activity);
		assertEquals("Friendship", activity.getSupportActionBar().getTitle());
		assertEquals(3, quotes.getCount());
		TextView first = (TextView) quotes.getChildAt(0);
		assertEquals("A friend hears the song in your silence.", first.getText().toString());
		assertEquals(R.drawable.bookmark_inactive, iconOf(first));
		// Only the second row shows the active icon, matching the single bookmarked quote.
		assertEquals(R.drawable.bookmark_active, iconOf((TextView) quotes.getChildAt(1)));

		activity.onBackPressed();
		assertEquals(5, list(activity).getCount());
		assertEquals("Status Quotes", activity.getSupportActionBar().getTitle());

		((Spinner) activity.findViewById(R.id.spinner_nav)).setSelection(1);
		// In the bookmarks view, the one category row opens a list holding only its bookmarked
		// quote.
		shadowOf(list(activity)).performItemClick(0);
		quotes = list(activity);
		assertEquals(1, quotes.getCount());
		assertEquals("Good friends make long roads short.",
				((TextView) quotes.getChildAt(0)).getText().toString());
	}

	@Test
	public void menusRateAndOpenOrInstallCompanionApps() {
		FBQuotesMainActivity activity = launch().get();
		list(activity);
		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals(Uri.parse("market://details?id=com.briravik.status.posts"),
				shadowOf(activity).getNextStartedActivity().getData());

		PackageInfo sms = new PackageInfo();
		sms.packageName = activity.getString(R.string.component_scheduler_sms);
		// Installing a package with the scheduler's package name makes the sms item start the
		// scheduler class.
		shadowOf(activity.getPackageManager()).installPackage(sms);
		shadowOf(activity).clickMenuItem(R.id.sms);
		assertEquals(activity.getString(R.string.component_class_scheduler_sms),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.success);
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install Motivational Quotes!", shadowOf(install).getMessage().toString());
		// Confirming the install dialog opens the companion app's store page.
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse(activity.getString(R.string.market_motivationalquotes)),
				shadowOf(activity).getNextStartedActivity().getData());

		// From here on, Robolectric throws ActivityNotFoundException for intents that no installed
		// activity resolves, so both store links end in the same toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals("Is Android Play Store Installed?", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.success);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Is Android Play Store Installed?", ShadowToast.getTextOfLatestToast());
	}
}
