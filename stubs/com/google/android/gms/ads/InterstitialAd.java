/*
 * Stand-in for the AdMob SDK's full-screen ad, which no package registry serves. A load
 * finishes later on the main thread; show() opens a plain dialog with the word "Ad", and the
 * shown ad is used up until the next load.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private boolean loaded;
	private boolean loading;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isLoading() {
		return loading;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		TextView text = new TextView(context);
		text.setText("Ad");
		text.setTextSize(40);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(text);
		dialog.show();
	}
}
