/*
 * Answers content URIs against the quotes database: category lists with quote counts, the quotes
 * of one category, all quotes with category names, updates to a category's quotes, and deletion of
 * one quote. Each URI is matched to a code in a static UriMatcher. query, update and delete then
 * either build a subquery or target Facts. They fold the id taken from the URI path into the
 * caller's selection through withSelection and withArgument, which must be used together so that
 * the first ? gets the path id. The helper is created and initialized in onCreate, before any call
 * uses it.
 */
package com.briravik.status.posts.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the bundled quotes database (table Facts for the quotes, Categories for their names) to
 * the lists, the reader and the widget.
 */
public class SMSContentProvider extends ContentProvider {

	/**
	 * Columns of the category list: CategoryId picks the icon, Category is the name.
	 */
	public static final String[] SMS_BODY_PROJECTION = { "CategoryId", "Category" };

	/**
	 * Columns of a quote row.
	 */
	public static final String[] SMS_CATEGORY_QUOTES_PROJECTION = { "_id",
			"Description", "Bookmark", "Category", "CategoryId" };

	public static final String DATABASE_NAME = "smslibrary.db";
	public static final int DATABASE_VERSION = 1;

	private static final int CATEGORIES = 1;
	private static final int BOOKMARKED_CATEGORIES = 2;
	private static final int CATEGORY_QUOTES = 3;
	private static final int ALL_QUOTES = 4;
	private static final int QUOTE = 5;

	/**
	 * smspost/# is matched only by delete and getType; query and insert reject it.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(SMSLibrary.AUTHORITY, "smscategory", CATEGORIES);
		uriMatcher.addURI(SMSLibrary.AUTHORITY, "Bookmark/#", BOOKMARKED_CATEGORIES);
		uriMatcher.addURI(SMSLibrary.AUTHORITY, "quote/#/#", CATEGORY_QUOTES);
		uriMatcher.addURI(SMSLibrary.AUTHORITY, "books_category", ALL_QUOTES);
		uriMatcher.addURI(SMSLibrary.AUTHORITY, "smspost/#", QUOTE);
	}

	/**
	 * A quote row; Category holds the category id, as the callers' selections compare it.
	 */
	private static final String QUOTES = "(SELECT _id, Description, Bookmark, CategoryId AS Category, CategoryId FROM Facts)";

	/**
	 * A quote row with its category's name as Category.
	 */
	private static final String QUOTES_WITH_NAMES = "(SELECT f._id AS _id, f.Description AS Description, f.Bookmark AS Bookmark, "
			+ "c.Category AS Category, f.CategoryId AS CategoryId FROM Facts f JOIN Categories c ON c._id = f.CategoryId)";

	private MobileDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new MobileDatabaseHelper(getContext(), DATABASE_NAME, DATABASE_VERSION);
		dbHelper.initializeDataBase();
		return true;
	}

	/**
	 * The categories with the number of their quotes that the selection picks; with onlyMatching,
	 * only the categories that have such quotes.
	 */
	private Cursor queryCategories(SQLiteDatabase db, String[] projection,
			String selection, String[] selectionArgs, String sortOrder, boolean onlyMatching) {
		// The caller's selection filters Facts inside the join, and its arguments bind there
		// because it holds the only placeholders. With LEFT JOIN, a category with no matching
		// quote still appears with quote_count 0, since COUNT(f._id) skips the null rows. The
		// plain join used for BOOKMARKED_CATEGORIES drops such a category.
		String table = "(SELECT c._id AS _id, c._id AS CategoryId, c.Category AS Category, c.Description AS Description, "
				+ "COUNT(f._id) AS quote_count FROM Categories c " + (onlyMatching ? "" : "LEFT ")
				+ "JOIN (SELECT * FROM Facts" + (selection == null ? "" : " WHERE " + selection)
				+ ") f ON f.CategoryId = c._id GROUP BY c._id)";
		return db.query(table, projection, null, selectionArgs, null, null, sortOrder);
	}

	private static String[] withArgument(String argument, String[] selectionArgs) {
		// Prepends the path value: "3" and ["x"] give ["3", "x"], and null arguments give ["3"].
		// The order matches withSelection, whose own ? comes first.
		String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		args[0] = argument;
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}

	private static String withSelection(String where, String selection) {
		// The parentheses keep an OR in the caller's selection inside the AND: CategoryId = ? AND
		// (Bookmark=1 or _id=5).
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Without a sort order, rows come by _id, so results keep one order across projections.
		String order = sortOrder == null ? "_id" : sortOrder;
		switch (uriMatcher.match(uri)) {
		case CATEGORIES:
			return queryCategories(db, projection, selection, selectionArgs, order, false);
		case BOOKMARKED_CATEGORIES:
			return queryCategories(db, projection, selection, selectionArgs, order, true);
		case CATEGORY_QUOTES:
			// Segment 1 of quote/<category>/<n> is the category id; the last segment is not read.
			return db.query(QUOTES, projection, withSelection("CategoryId = ?", selection),
					withArgument(uri.getPathSegments().get(1), selectionArgs), null, null, order);
		case ALL_QUOTES:
			return db.query(QUOTES_WITH_NAMES, projection, selection, selectionArgs, null, null, order);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Only quote/<category>/<n> updates rows, and only within that category.
		if (uriMatcher.match(uri) != CATEGORY_QUOTES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return dbHelper.getWritableDatabase().update("Facts", values,
				withSelection("CategoryId = ?", selection),
				withArgument(uri.getPathSegments().get(1), selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) != QUOTE) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return dbHelper.getWritableDatabase().delete("Facts",
				withSelection("_id = ?", selection),
				withArgument(uri.getLastPathSegment(), selectionArgs));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Quotes come only from the bundled database");
	}

	@Override
	public String getType(Uri uri) {
		// Matched URIs other than smspost/# report the directory type.
		switch (uriMatcher.match(uri)) {
		case QUOTE:
			return SMSLibrary.SMSPost.CONTENT_ITEM_TYPE;
		case UriMatcher.NO_MATCH:
			return null;
		default:
			return SMSLibrary.SMSPost.CONTENT_TYPE;
		}
	}
}
