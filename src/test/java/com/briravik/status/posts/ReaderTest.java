/*
 * Robolectric tests that drive the quote reader through the main activity. Each test opens a
 * category and then a quote with the ListsTest helpers. It then checks navigation, favorites,
 * copy, share, delete or text size against the shown text, the action bar subtitle, toasts,
 * provider rows and preferences. The reader loads its cursor in the background, so after any
 * action that reloads it the tests poll the private mCursor field through awaitLoad. The
 * controller, activity and reader fields carry state between the helpers within one test.
 */
package com.briravik.status.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.briravik.status.posts.activity.FBQuotesMainActivity;
import com.briravik.status.posts.providers.SMSLibrary;
import com.briravik.status.posts.view.showSMSFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	private ActivityController<FBQuotesMainActivity> controller;
	private FBQuotesMainActivity activity;
	private showSMSFragment reader;

	@Before
	public void showCategoriesFirst() {
		// A static field outlives each test instance, so it is reset before every test rather than
		// left at whatever an earlier test set.
		FBQuotesMainActivity.navigationView = 0;
	}

	/** Launches the app, taps a category row, then a quote row, and waits for the reader. */
	private void open(int categoryRow, int quoteRow) {
		// The launch is skipped when a test has already set activity itself; controller then stays
		// null, so such a test must not call recreate.
		if (activity == null)
			activity = (controller = ListsTest.launch()).get();
		// The list is looked up again for the second click because the first click changes what
		// the list shows.
		shadowOf(ListsTest.list(activity)).performItemClick(categoryRow);
		shadowOf(ListsTest.list(activity)).performItemClick(quoteRow);
		// Idling runs the pending fragment transaction, without which findFragmentByTag would
		// return null.
		shadowOf(Looper.getMainLooper()).idle();
		reader = (showSMSFragment) activity.getSupportFragmentManager().findFragmentByTag("QuotesList");
		// Passing null accepts the first non-null cursor the reader receives.
		awaitLoad(null);
	}

	/** Waits until the reader's loader hands over a cursor other than the one it had. */
	private void awaitLoad(Object previous) {
		// Up to 500 tries of 20 ms, about 10 seconds. If no new cursor arrives, the loop simply
		// ends and the following assertions decide the test.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Object cursor = ReflectionHelpers.getField(reader, "mCursor");
			// Identity comparison: a reload delivers a new cursor object, so any cursor other than
			// previous counts as the new load.
			if (cursor != null && cursor != previous)
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private Object cursor() {
		return ReflectionHelpers.getField(reader, "mCursor");
	}

	private String shown() {
		return reader.content.getText().toString();
	}

	private String subtitle() {
		return activity.getSupportActionBar().getSubtitle().toString();
	}

	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// A press at fromX and a release 100 ms later at toX. As the navigation test shows, 300 to
		// 100 moves to the next quote and 100 to 300 moves back.
		reader.content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		reader.content.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 60, 0));
	}

	private int bookmarkOf(int quoteId) {
		Cursor c = activity.getContentResolver().query(
				Uri.parse("content://" + SMSLibrary.AUTHORITY + "/books_category"), null,
				"_id=" + quoteId, null, null);
		// The result of moveToFirst is not checked, so a quoteId with no row makes getInt fail.
		c.moveToFirst();
		int bookmark = c.getInt(c.getColumnIndex("Bookmark"));
		c.close();
		return bookmark;
	}

	private Toolbar toolbar() {
		return activity.findViewById(R.id.toolbar_actionbar);
	}

	@Test
	public void quoteRowOpensThatQuoteAndMovesWrapAtBothEnds() {
		// Success holds 13 quotes: an ad row follows the tenth, so list row 11 is the eleventh quote.
		open(1, 11);
		assertEquals("Win the morning, win the day.", shown());
		assertEquals("Success 11/13", subtitle());

		// Two clicks move 11 to 13; the menu's next then wraps from 13 to 1, and back wraps from 1
		// to 13.
		showSMSFragment.next.performClick();
		showSMSFragment.next.performClick();
		assertEquals("Success 13/13", subtitle());
		shadowOf(activity).clickMenuItem(R.id.next);
		assertEquals("Success 1/13", subtitle());
		assertEquals("Start where you are, use what you have.", shown());
		showSMSFragment.back.performClick();
		assertEquals("Success 13/13", subtitle());
		shadowOf(activity).clickMenuItem(R.id.back);
		assertEquals("Success 12/13", subtitle());
		Object before = cursor();
		// recreate builds a new activity instance, so the field is reassigned. The reload hands
		// over a new cursor, hence awaitLoad(before), and the subtitle must still read 12/13.
		controller.recreate();
		activity = controller.get();
		awaitLoad(before);
		assertEquals("Success 12/13", subtitle());
		swipe(300, 100);
		assertEquals("Success 13/13", subtitle());
		swipe(100, 300);
		swipe(100, 300);
		assertEquals("Success 11/13", subtitle());
		assertEquals("Win the morning, win the day.", shown());
	}

	@Test
	public void favButtonTogglesTheBookmarkAndTheListShowsIt() {
		open(2, 0);
		Button fav = reader.favList;
		Object cursor = cursor();
		// Quote id 18 is the row opened by open(2, 0), as the provider check on the next lines
		// shows. Each toggle reloads the cursor, so the test waits before the next toggle.
		fav.performClick();
		assertEquals("Favorite Set!!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bookmarkOf(18));
		assertEquals(R.drawable.bookmark_active, shadowOf(fav.getBackground()).getCreatedFromResId());
		awaitLoad(cursor);

		cursor = cursor();
		shadowOf(activity).clickMenuItem(R.id.setFav);
		assertEquals("Removed from Favorites!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bookmarkOf(18));
		assertEquals(R.drawable.bookmark_inactive, shadowOf(fav.getBackground()).getCreatedFromResId());
		awaitLoad(cursor);

		cursor = cursor();
		fav.performClick();
		awaitLoad(cursor);
		// After the third toggle the bookmark is set again, and the first list row must show the
		// active icon.
		activity.onBackPressed();
		TextView row = (TextView) ListsTest.list(activity).getChildAt(0);
		assertEquals(R.drawable.bookmark_active, ListsTest.iconOf(row));
	}

	@Test
	public void copyPutsTheQuoteOnTheClipboard() {
		open(0, 1);
		showSMSFragment.copy.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Small steps still move you forward.", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsOnTheQuoteText() {
		open(0, 2);
		showSMSFragment.share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Slow down; the view is better.", send.getStringExtra(Intent.EXTRA_TEXT));

		// The toolbar share item's action provider is also expected to hold the quote. Its chooser
		// model is fetched through its history file name, and the model's intent must carry the
		// same text.
		Object provider = MenuItemCompat.getActionProvider(toolbar().getMenu().findItem(R.id.share));
		Object model = ReflectionHelpers.callStaticMethod(
				ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.support.v7.widget.ActivityChooserModel"),
				"get", ReflectionHelpers.ClassParameter.from(Context.class, activity),
				ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.getField(provider, "mShareHistoryFileName")));
		Intent shared = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals("Slow down; the view is better.", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	private void contextMenu(int item) {
		reader.content.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the label first guarantees that clicking index 2 really deletes.
		assertEquals("Delete message", menu.getListView().getAdapter().getItem(2).toString());
		shadowOf(menu).clickOnItem(item);
	}

	@Test
	public void deleteRemovesTheQuoteAndShowsThePreviousOne() {
		open(0, 2);
		Object cursor = cursor();
		contextMenu(2);
		Cursor c = activity.getContentResolver().query(
				Uri.parse("content://" + SMSLibrary.AUTHORITY + "/quote/1/0"), null, null, null, null);
		// open(0, 2) opened the third quote of category 0. After the delete the provider holds 3
		// rows, and the reader falls back to the previous quote at position 2/3.
		assertEquals(3, c.getCount());
		c.close();
		awaitLoad(cursor);
		assertEquals("Small steps still move you forward.", shown());
		assertEquals("Life 2/3", subtitle());
	}

	@Test
	public void deletingTheLastQuoteReturnsToTheMainActivity() throws InterruptedException {
		ListsTest.bookmark(4, 22);
		activity = ListsTest.launch().get();
		((Spinner) activity.findViewById(R.id.spinner_nav)).setSelection(1);
		open(0, 0);
		assertEquals("Love is a verb, not a word.", shown());
		contextMenu(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Finishing happens after the delete completes in the background, so the test polls up to
		// 100 times at 20 ms.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(FBQuotesMainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textSizeDialogStoresAndAppliesTheSize() {
		open(0, 0);
		shadowOf(activity).clickMenuItem(R.id.textSize);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.your_dialog_seekbar)).setProgress(6);
		dialog.findViewById(R.id.your_dialog_button).performClick();
		assertEquals(26, activity.getSharedPreferences(showSMSFragment.PREF_FILE, 0).getInt("textSize", 0));
		// The stored value is applied as sp and converted to pixels with the display metrics,
		// within 0.01.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26,
				activity.getResources().getDisplayMetrics()), reader.content.getTextSize(), 0.01);
	}
}
