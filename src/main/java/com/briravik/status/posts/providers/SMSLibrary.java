package com.briravik.status.posts.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class SMSLibrary {

	/**
	 * Must match the authority declared for the provider in the manifest, or resolving CONTENT_URI
	 * fails.
	 */
	public static final String AUTHORITY = "com.briravik.status.posts.providers.smscontentprovider";

	// This class cannot be instantiated
	private SMSLibrary() {
	}

	/**
	 * SMS posts table
	 */
	public static final class SMSPost implements BaseColumns {
		// This class cannot be instantiated
		private SMSPost() {
		}

		/*
		 * URI definitions
		 */

		/**
		 * The scheme part for this provider's URI
		 */
		private static final String SCHEME = "content://";

		/**
		 * Path part for the SMS post URI
		 */
		private static final String PATH_POST = "/smscategory";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_POST);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of posts.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.cliqs.event";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * post.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.cliqs.event";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		/*
		 * Column definitions
		 */

		/**
		 * Column name for the SMS ID
		 * <P>
		 * Type: INTEGER(long)
		 * </P>
		 */
		public static final String SMS_KEY_SMS_ID = "_id";

		/**
		 * Table Name for SMS POST
		 */
		public static final String DATABASE_TABLE_SMS_TEMP = "smsbody";

		/**
		 * Column name for the Message
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String QUOTE_KJV_BODY = "KJV";

		/**
		 * Column name for the alternative Message
		 */
		public static final String QUOTE_WEB_BODY = "WEB";

		/**
		 * Column name for the Category Id
		 */
		public static final String SMS_POST_CATEGORY_ID = "CategoryId";

		/**
		 * Column name for the joined Category Id
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String SMS_POST_JOIN_CATEGORY_ID = "cat_id";

		/**
		 * Column name for the Category Name
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String QUOTE_CATEGORY_NAME = "Category";

		/**
		 * Column name for the Category desc
		 */
		public static final String QUOTE_CATEGORY_DESCRIPTION = "Description";

		/**
		 * Column name for the Book Name
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String QUOTE_BOOK_NAME = "Book";

		/**
		 * Column name for the Chapter Name
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String QUOTE_CHAPTER_NAME = "Chapter";

		/**
		 * Column name for the Verse Name
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String QUOTE_VERSE_NAME = "Verse";

		/**
		 * Column name for the bookmark flag
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String SMS_POST_BOOKMARK = "Bookmark";

		/**
		 * Column name for the quote count
		 */
		public static final String QUOTE_COUNT = "quote_count";

	}

}
