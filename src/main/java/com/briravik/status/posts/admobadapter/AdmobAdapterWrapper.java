/*
 * Maps list positions onto a wrapped adapter with disabled banner rows mixed in. getAdsCount fixes
 * how many ad rows exist, and isAd and getDataPosition translate a list position, so the
 * per-position methods route through those two before delegating. setAdapter must run before
 * anything reads the list, because each method dereferences the wrapped adapter. Its observer
 * forwards the wrapped adapter's change and invalidation events, so the list refreshes when the
 * data does.
 */
package com.briravik.status.posts.admobadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Wraps a list adapter and puts one banner ad row after every noOfDataBetweenAds data rows, at
 * most limitOfAds of them. Ad rows cannot be clicked; every other row is the wrapped adapter's.
 */
public class AdmobAdapterWrapper extends BaseAdapter {

	private final Context context;
	private ListAdapter adapter;
	private String admobReleaseUnitId;
	private String testDeviceId;
	private int noOfDataBetweenAds = 10;
	private int limitOfAds = 3;

	public AdmobAdapterWrapper(Context context) {
		this.context = context;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAdmobReleaseUnitId(String admobReleaseUnitId) {
		this.admobReleaseUnitId = admobReleaseUnitId;
	}

	public void setTestDeviceId(String testDeviceId) {
		this.testDeviceId = testDeviceId;
	}

	public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
		this.noOfDataBetweenAds = noOfDataBetweenAds;
	}

	public void setLimitOfAds(int limitOfAds) {
		this.limitOfAds = limitOfAds;
	}

	private int getAdsCount() {
		// Only whole blocks of data earn an ad: 25 rows with 10 between give min(3, 2) = 2 ads. A
		// zero noOfDataBetweenAds throws ArithmeticException here.
		return Math.min(limitOfAds, adapter.getCount() / noOfDataBetweenAds);
	}

	private boolean isAd(int position) {
		// Each block is the data rows plus the ad after them. With 10 between, positions 10, 21
		// and 32 are ads, and the block-index check stops a fourth ad at 43 when the limit is 3.
		int block = noOfDataBetweenAds + 1;
		return position % block == noOfDataBetweenAds
				&& position / block < getAdsCount();
	}

	/**
	 * The wrapped adapter's row shown at this list position.
	 */
	private int getDataPosition(int position) {
		// Subtracts the ads already passed, capped at the ad count: position 11 gives 11 - 1 = 10,
		// and position 52 of 50 rows with 3 ads gives 52 - min(4, 3) = 49.
		return position - Math.min(position / (noOfDataBetweenAds + 1), getAdsCount());
	}

	@Override
	public int getCount() {
		return adapter.getCount() + getAdsCount();
	}

	@Override
	public Object getItem(int position) {
		return isAd(position) ? null : adapter.getItem(getDataPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return isAd(position) ? -1 : adapter.getItemId(getDataPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Ad rows take the one extra view type, numbered just past the wrapped adapter's types, so
		// recycled views never cross between ads and data rows.
		return isAd(position) ? adapter.getViewTypeCount() : adapter
				.getItemViewType(getDataPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isAd(position) && adapter.isEnabled(getDataPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isAd(position)) {
			return adapter.getView(getDataPosition(position), convertView, parent);
		}
		// A recycled AdView is reused as it is, with no new ad request.
		if (convertView instanceof AdView) {
			return convertView;
		}
		AdView adView = new AdView(context);
		adView.setAdUnitId(admobReleaseUnitId);
		adView.setAdSize(AdSize.BANNER);
		adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(testDeviceId).build());
		return adView;
	}
}
