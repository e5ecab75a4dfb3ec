/*
 * Keeps a launch count and the first-launch time in its own preferences file. Each app_launched
 * call updates both and, once there have been at least seven launches and three days have passed
 * since the first, shows a three-button dialog. Rate and No, thanks set dontshowagain, which makes
 * every later call return at once; Remind me later changes nothing, so the next launch prompts
 * again.
 */
package com.briravik.status.posts.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.briravik.status.posts.R;

/**
 * Counts the app's launches and, once it has been launched often enough over enough days, asks
 * the user to rate it: rate now, remind later, or never ask again.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no launch has been recorded yet, so the first call stamps the current time
		// and later calls keep it.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launchCount)
				.putLong("date_firstlaunch", firstLaunch).commit();

		// The 24L keeps the product in long arithmetic; three days is 259,200,000 ms.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(mContext, prefs);
		}
	}

	private static void showRateDialog(final Context mContext,
			final SharedPreferences prefs) {
		new AlertDialog.Builder(mContext)
				.setTitle("Rate " + mContext.getString(R.string.omg_facts))
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is committed before the store is opened, so a missing store
						// still ends the prompts.
						prefs.edit().putBoolean("dontshowagain", true).commit();
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + mContext.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mContext, "Is Android Play Store Installed?",
									Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
