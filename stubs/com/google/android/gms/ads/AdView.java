/*
 * Stand-in for the AdMob SDK's banner view, which no package registry serves. It fetches and
 * shows no real ad: a load succeeds later on the main thread and the banner becomes a plain
 * placeholder with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setText("Ad");
				setTextColor(Color.BLACK);
				setBackgroundColor(Color.rgb(255, 241, 118));
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
