/*
 * Base activity that places a banner ad inside a layout the caller supplies, unless the "adfree"
 * preference is set, and ties that banner to the activity lifecycle. onCreate must run before
 * either setUpAdmobView overload, because both read the preferences it loads. The banner built
 * there is then paused, resumed and destroyed by the lifecycle callbacks, and each callback skips
 * that step when no banner exists.
 */
package com.briravik.status.posts.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobFragmentActivity extends AppCompatActivity {

	/**
	 * Declared for subclasses; nothing in this class assigns or reads it.
	 */
	protected InterstitialAd interstitial;
	/**
	 * Null until setUpAdmobView builds a banner, and it stays null on the ad-free path, which is
	 * why every lifecycle hook checks it first.
	 */
	public AdView admobView;
	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (admobView != null) {
			admobView.destroy();
		}
	}

	public void setUpAdmobView(final LinearLayout adLayout) {
		// Ad-free users get an INVISIBLE layout, which still takes up its space, and no banner is
		// created.
		if (mPrefs.getBoolean("adfree", false)) {
			Log.w("tfreesms", "adfree app");
			adLayout.setVisibility(View.INVISIBLE);
		} else {
			admobView = new AdView(this);
			adLayout.addView(admobView);
			// The layout stays GONE while the banner loads; the listener makes it VISIBLE only
			// after a successful load and GONE again on failure, so an empty ad area is never
			// shown.
			adLayout.setVisibility(View.GONE);
			// This overload always uses this fixed ad unit id; the overload below takes the id
			// from the caller.
			admobView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			admobView.setAdSize(AdSize.BANNER);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("D6265F5D74BA82980D694A8A79446C8E")
					.addTestDevice("D65D7B355CA1DB64D27E784E6340115C")
					.addTestDevice("9CBEABFA6627EB7B6DB3DC5F78C387DB")
					.addTestDevice("377031E0092735B67B059FA2688FAFC8")
					.build();

			admobView.loadAd(adRequest);

			admobView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					adLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adLayout.setVisibility(View.GONE);

				}
			});

		}
	}

	/**
	 * Same flow as the one-argument overload, except that the ad unit id comes from the caller and
	 * the request lists fewer test devices.
	 */
	public void setUpAdmobView(final LinearLayout adLayout, String admobId) {
		if (mPrefs.getBoolean("adfree", false)) {
			Log.w("tfreesms", "adfree app");
			adLayout.setVisibility(View.INVISIBLE);
		} else {
			admobView = new AdView(this);
			adLayout.addView(admobView);
			adLayout.setVisibility(View.GONE);
			admobView.setAdUnitId(admobId);
			admobView.setAdSize(AdSize.BANNER);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("D6265F5D74BA82980D694A8A79446C8E")
					.addTestDevice("D65D7B355CA1DB64D27E784E6340115C")
					.addTestDevice("377031E0092735B67B059FA2688FAFC8").build();

			admobView.loadAd(adRequest);

			admobView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					adLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adLayout.setVisibility(View.GONE);

				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {

		// The banner is paused before the superclass pause and resumed after the superclass
		// resume, so it only runs while the activity is in the foreground.
		if (admobView != null) {
			admobView.pause();
		}

		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (admobView != null) {
			admobView.resume();
		}
	}

}
