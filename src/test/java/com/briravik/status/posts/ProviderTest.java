/*
 * Robolectric tests of the quotes provider through the ContentResolver. They cover updates and
 * deletes that touch only the matching row, all quotes returned in one order with their category
 * names, and a database version increase that brings the bundled rows back while bookmarks stay.
 * column drains and closes a cursor, and bookmarkOf reads Facts directly, bypassing the provider.
 */
package com.briravik.status.posts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.briravik.status.posts.providers.MobileDatabaseHelper;
import com.briravik.status.posts.providers.SMSContentProvider;
import com.briravik.status.posts.providers.SMSLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static Uri uri(String path) {
		return Uri.parse("content://" + SMSLibrary.AUTHORITY + "/" + path);
	}

	/** Column values of every row, in the cursor's order. */
	private static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<String>();
		while (c.moveToNext())
			values.add(c.getString(c.getColumnIndexOrThrow(name)));
		c.close();
		return values;
	}

	private int bookmarkOf(SQLiteDatabase db, int id) {
		Cursor c = db.rawQuery("select Bookmark from Facts where _id = ?", new String[] { "" + id });
		try {
			// -1 marks a quote that is not in Facts, as opposed to a stored 0 or 1.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void updateAndDeleteChangeExactlyTheMatchingRow() {
		ContentValues values = new ContentValues();
		values.put("Bookmark", 1);
		// Quote 7 lies in category 2, so one row changes; id 999 matches nothing and returns 0.
		assertEquals(1, resolver.update(uri("quote/2/0"), values, "_id='7'", null));
		assertEquals(0, resolver.update(uri("quote/2/0"), values, "_id='999'", null));
		assertEquals("[7]", column(resolver.query(uri("books_category"), null, "Bookmark=1", null, null), "_id").toString());
		// In quote/2/1, Category holds the category id, so Category = 2 compares ids, not names.
		assertEquals("[7]", column(resolver.query(uri("quote/2/1"), null, "Bookmark=1 and Category = 2", null, null), "_id").toString());

		assertEquals(1, resolver.delete(uri("smspost/7"), "_id=7", null));
		assertEquals(0, resolver.delete(uri("smspost/999"), "_id=999", null));
		// Deleting quote 7 leaves 25 of the 26 quotes, and _id=7 no longer matches.
		assertEquals(25, resolver.query(uri("books_category"), null, null, null, null).getCount());
		assertEquals(0, resolver.query(uri("books_category"), null, "_id=7", null, null).getCount());
	}

	@Test
	public void allQuotesComeWithCategoryNamesInOneOrder() {
		List<String> ids = column(resolver.query(uri("books_category"), null, null, null, null), "_id");
		assertEquals(26, ids.size());
		// The default order is _id, so the full projection and a reordered one give the same id
		// sequence.
		assertEquals(ids, column(resolver.query(uri("books_category"),
				SMSContentProvider.SMS_CATEGORY_QUOTES_PROJECTION, null, null, null), "_id"));
		assertEquals(ids, column(resolver.query(uri("books_category"),
				new String[] { "Category", "_id" }, null, null, null), "_id"));
		Cursor c = resolver.query(uri("books_category"), null, "_id=20", null, null);
		c.moveToFirst();
		assertEquals("Friendship", c.getString(c.getColumnIndex("Category")));
		// Quote 20 carries its category's name in Category and the category id in CategoryId.
		assertEquals(3, c.getInt(c.getColumnIndex("CategoryId")));
		c.close();
	}

	@Test
	public void upgradeCopiesTheBundledDatabaseAgainAndKeepsBookmarks() {
		ContentValues values = new ContentValues();
		values.put("Bookmark", 1);
		resolver.update(uri("quote/3/0"), values, "_id='19'", null);
		resolver.update(uri("quote/5/0"), values, "_id='25'", null);
		resolver.delete(uri("smspost/5"), "_id=5", null);

		MobileDatabaseHelper helper = new MobileDatabaseHelper(RuntimeEnvironment.getApplication(),
				SMSContentProvider.DATABASE_NAME, SMSContentProvider.DATABASE_VERSION + 1);
		helper.initializeDataBase();
		SQLiteDatabase db = helper.getReadableDatabase();
		assertEquals(SMSContentProvider.DATABASE_VERSION + 1, db.getVersion());
		// Quote 5 was deleted, yet it reads 0 rather than -1, so the bundled row is back.
		assertEquals(0, bookmarkOf(db, 5));
		// Quotes 19 and 25 keep their bookmarks, while quote 20 stays unmarked.
		assertArrayEquals(new int[] { 1, 1, 0 }, new int[] { bookmarkOf(db, 19), bookmarkOf(db, 25), bookmarkOf(db, 20) });
		helper.close();
	}
}
