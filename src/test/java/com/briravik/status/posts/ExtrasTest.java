/*
 * Robolectric tests for the app's extras: the banner and list ads, the interstitial count, the
 * rate prompt, the home-screen widget, the database backup and search suggestions. Each test
 * builds its own activity, service or helper. Where a result arrives later, the test idles the
 * main looper or polls with short sleeps until the result shows. A @Before hook resets the static
 * navigationView so that each test starts on the categories view.
 */
package com.briravik.status.posts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.status.posts.activity.FBQuotesMainActivity;
import com.briravik.status.posts.admobadapter.AdmobAdapterWrapper;
import com.briravik.status.posts.common.AppRater;
import com.briravik.status.posts.providers.MobileDatabaseHelper;
import com.briravik.status.posts.providers.SMSContentProvider;
import com.briravik.status.posts.providers.SmsSearchProvider;
import com.briravik.status.posts.view.QuotesInsideCatFragment;
import com.briravik.status.posts.view.showSMSFragment;
import com.briravik.status.posts.widgets.MQAppWidgetProvider;
import com.briravik.status.posts.widgets.MQWidgetUpdateActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void showCategoriesFirst() {
		// The field is static, so a value left by another test would otherwise pick the first
		// view.
		FBQuotesMainActivity.navigationView = 0;
	}

	@Test
	public void bannerShowsOnceLoadedUnlessAdFree() {
		FBQuotesMainActivity activity = Robolectric.buildActivity(FBQuotesMainActivity.class).create().get();
		LinearLayout banner = activity.findViewById(R.id.ad_layout);
		assertEquals(View.GONE, banner.getVisibility());
		// The banner stays GONE until posted main-thread work runs, and only then becomes visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", ((AdView) banner.getChildAt(0)).getText().toString());

		// With adfree committed to the default preferences, a fresh launch adds no AdView and
		// leaves the layout hidden.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("adfree", true).commit();
		activity = ListsTest.launch().get();
		banner = activity.findViewById(R.id.ad_layout);
		assertTrue(banner.getVisibility() != View.VISIBLE);
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void quoteListHoldsAnAdRowAfterEveryTenQuotes() {
		FBQuotesMainActivity activity = ListsTest.launch().get();
		shadowOf(ListsTest.list(activity)).performItemClick(1);
		ListView quotes = ListsTest.list(activity);
		// Category row 1 has 13 quotes, so the wrapper adds 13 / 10 = 1 ad row at position 10,
		// making 14 rows.
		assertEquals(14, quotes.getCount());
		ListAdapter adapter = quotes.getAdapter();
		assertFalse(adapter.isEnabled(10));
		assertTrue(adapter.isEnabled(9) && adapter.isEnabled(11));
		assertNull(quotes.getItemAtPosition(10));
		// Row 11 is the eleventh quote, cursor position 10, because one ad row sits before it.
		assertEquals(10, ((Cursor) quotes.getItemAtPosition(11)).getPosition());
		// Clicking the ad row leaves the quote list in place.
		shadowOf(quotes).performItemClick(10);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main_activity) instanceof QuotesInsideCatFragment);
	}

	@Test
	public void adWrapperStopsAtItsLimitOfAds() {
		ArrayList<String> data = new ArrayList<String>(Collections.nCopies(50, "quote"));
		AdmobAdapterWrapper wrapper = new AdmobAdapterWrapper(app);
		wrapper.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, data));
		wrapper.setNoOfDataBetweenAds(10);
		wrapper.setLimitOfAds(3);
		// At 10 rows between ads, 50 rows would allow 5 ads, but the limit caps them at 3: 50 + 3
		// = 53.
		assertEquals(53, wrapper.getCount());
		boolean[] ads = new boolean[53];
		for (int i = 0; i < 53; i++)
			ads[i] = !wrapper.isEnabled(i);
		assertTrue(ads[10] && ads[21] && ads[32]);
		assertEquals(3, countTrue(ads));
		assertTrue(wrapper.getView(21, null, new ListView(app)) instanceof AdView);
	}

	private static int countTrue(boolean[] values) {
		int n = 0;
		for (boolean v : values)
			if (v)
				n++;
		return n;
	}

	@Test
	public void interstitialShowsOnTheSecondAndTwelfthCall() {
		FBQuotesMainActivity activity = ListsTest.launch().get();
		boolean[] shown = new boolean[13];
		for (int call = 1; call <= 12; call++) {
			int before = ShadowDialog.getShownDialogs().size();
			activity.onInterstitialShow();
			// A call counts as shown when the number of shown dialogs grows. Idling afterwards
			// runs any posted work before the next call.
			shown[call] = ShadowDialog.getShownDialogs().size() > before;
			shadowOf(Looper.getMainLooper()).idle();
		}
		boolean[] expected = new boolean[13];
		// Index 0 is unused so that indexes match call numbers; only calls 2 and 12 may show a
		// dialog.
		expected[2] = expected[12] = true;
		assertArrayEquals(expected, shown);
	}

	@Test
	public void ratePromptComesAfterEnoughLaunchesAndDays() {
		FBQuotesMainActivity activity = ListsTest.launch().get();
		for (int i = 2; i <= 7; i++)
			AppRater.app_launched(activity);
		// The launch count may already be high enough, but the first-launch time is fresh, so the
		// three-day condition keeps the dialog away.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Backdating the first launch by four days passes the day test, so the next call shows the
		// dialog.
		app.getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		AppRater.app_launched(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.briravik.status.posts"), market.getData());

		ShadowAlertDialog.reset();
		// Cleared preferences with an old first launch and ten launches prompt at once. Answering
		// No, thanks then stops the next call before it counts.
		app.getSharedPreferences("apprater", 0).edit().clear()
				.putLong("date_firstlaunch", 1).putLong("launch_count", 10).commit();
		AppRater.app_launched(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		AppRater.app_launched(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void widgetShowsAQuoteAndOpensItInTheReader() throws InterruptedException {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(MQAppWidgetProvider.class, R.layout.home_widget);
		new MQAppWidgetProvider().onUpdate(app, manager, new int[] { id });
		// onUpdate only starts the update service, so the test runs that service itself to draw
		// the widget.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MQWidgetUpdateActivity.class, service).create().startCommand(0, 1);
		TextView label = shadowOf(manager).getViewFor(id).findViewById(R.id.widget1label);
		String text = label.getText().toString();
		assertTrue(text.startsWith("\"") && text.endsWith("\""));

		label.performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		Cursor c = app.getContentResolver().query(
				Uri.parse("content://com.briravik.status.posts.providers.smscontentprovider/books_category"),
				null, null, null, null);
		// The widget's position extra indexes the all-quotes cursor, and that row must match the
		// shown text and every other extra.
		c.moveToPosition(open.getIntExtra("position", -1));
		assertEquals(text, "\"" + c.getString(c.getColumnIndex("Description")) + "\"");
		assertEquals(c.getInt(c.getColumnIndex("_id")), open.getIntExtra("_id", -1));
		assertEquals(c.getInt(c.getColumnIndex("CategoryId")), open.getIntExtra("CategoryId", -1));
		String category = c.getString(c.getColumnIndex("Category"));
		assertEquals(category, open.getStringExtra("cat_name"));
		assertEquals(id, open.getIntExtra("appWidgetId", -1));

		FBQuotesMainActivity activity = Robolectric.buildActivity(FBQuotesMainActivity.class, open).setup().get();
		showSMSFragment reader = (showSMSFragment) activity.getSupportFragmentManager().findFragmentByTag("QuotesList");
		// The text is filled after launch, so this idles and sleeps in 20 ms steps, up to 200
		// times, until it appears.
		for (int i = 0; i < 200 && reader.content.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(text, "\"" + reader.content.getText() + "\"");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.contentLayoutForWidget).getVisibility());
		assertEquals("\u00a4" + category + "\u00a4",
				((TextView) activity.findViewById(R.id.content_new_sms_item_category)).getText().toString());
	}

	@Test
	public void backupCopiesTheDatabaseToExternalStorage() throws Exception {
		// Backup writes to external storage, so the shadow reports it as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MobileDatabaseHelper helper = new MobileDatabaseHelper(app, SMSContentProvider.DATABASE_NAME,
				SMSContentProvider.DATABASE_VERSION);
		helper.initializeDataBase();
		assertTrue(helper.backup());
		File[] backups = new File(Environment.getExternalStorageDirectory(), ".smscollection/backup/1").listFiles();
		assertEquals(1, backups.length);
		// Exactly one backup file must exist; it ends in .dat, contains no colon, and holds the
		// same bytes as the database file.
		assertTrue(backups[0].getName().endsWith(".dat") && !backups[0].getName().contains(":"));
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("smslibrary.db").toPath()),
				Files.readAllBytes(backups[0].toPath()));

		helper.close();
		assertTrue(app.deleteDatabase("smslibrary.db"));
		// Once the database file is deleted, backup reports failure with false.
		assertFalse(helper.backup());
	}

	@Test
	public void savedSearchComesBackAsASuggestion() throws InterruptedException {
		// saveRecentQuery writes on a background thread, so the loop below re-queries every 20 ms,
		// up to 100 times, until a row appears.
		new SearchRecentSuggestions(app, SmsSearchProvider.AUTHORITY, SmsSearchProvider.MODE)
				.saveRecentQuery("courage", "quotes about courage");
		Uri uri = Uri.parse("content://" + SmsSearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		Cursor c = null;
		for (int i = 0; i < 100 && (c == null || c.getCount() == 0); i++) {
			if (c != null)
				c.close();
			Thread.sleep(20);
			// The partial text cour must still find the saved query courage.
			c = app.getContentResolver().query(uri, null, null, new String[] { "cour" }, null);
		}
		assertTrue(c.moveToFirst());
		assertEquals("courage", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("quotes about courage", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
	}
}
