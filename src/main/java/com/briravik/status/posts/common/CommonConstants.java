package com.briravik.status.posts.common;

import com.briravik.status.posts.R;

/**
 * App-wide switches and the ids of the loaders that the activity's LoaderManager shares.
 */
public class CommonConstants {

	public static final boolean isOnlyDebug = false;

	public static final int LOADER_ID_SMS_CAT = 1;
	public static final int LOADER_ID_SMS_LIST_LIMIT = 2;
	public static final int LOADER_ID_SHOW_SMS = 3;

	/**
	 * The icons of the category list, picked from the category id.
	 */
	public static class CategoryDrawables {
		private static final int[] DRAWABLES = { R.drawable.category_1,
				R.drawable.category_2, R.drawable.category_3,
				R.drawable.category_4, R.drawable.category_5 };

		public static int getDrawableInt(int categoryId) {
			return DRAWABLES[Math.abs(categoryId % DRAWABLES.length)];
		}
	}
}
