/*
 * Pairs a category name with its id, both public fields set by the sole constructor. Also holds
 * the column-name constants and the -1 NA marker.
 */
package com.briravik.status.posts.providers;

/**
 * A category's name and id, as given to the constructor.
 */
public class SMSCategory {

	public static final int NA = -1;

	public String _category = null;

	public int _category_id = NA;

	public static final String CATEGORY_ID = "_id";

	public static final String CATEGORY_NAME = "category_name";

	public SMSCategory(String category, int cat_id) {
		_category = category;
		_category_id = cat_id;
	}

	public String getCategory() {
		return _category;
	}

	public int getCategoryId() {
		return _category_id;
	}

}
