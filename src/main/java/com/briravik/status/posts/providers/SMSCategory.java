package com.briravik.status.posts.providers;

/**
 * All fields are static, so every instance reports the category of the most recently constructed
 * one.
 */
public class SMSCategory {

	public static final int NA = -1;

	public static String _category = null;

	public static int _category_id = NA;

	public static final String CATEGORY_ID = "_id";

	public static final String CATEGORY_NAME = "category_name";

	public SMSCategory(String category, int cat_id) {
		_category = category;
		_category_id = cat_id;
	}

	public String getCategory() {
		return _category;
	}

	/**
	 * Returns 1 whatever was passed to the constructor.
	 */
	public int getCategoryId() {
		return 1;
	}

}
