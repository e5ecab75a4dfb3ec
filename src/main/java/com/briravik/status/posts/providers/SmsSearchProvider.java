/*
 * Recent-search suggestion provider under AUTHORITY. Two-line mode lets each saved query store a
 * second display line.
 */
package com.briravik.status.posts.providers;

import android.content.SearchRecentSuggestionsProvider;

public class SmsSearchProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.briravik.status.posts.providers.SmsSearchProvider";

    public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    public SmsSearchProvider() {
        super();

        setupSuggestions(AUTHORITY, MODE);
    }
}
