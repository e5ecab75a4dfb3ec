/*
 * Single-method callback that an implementing class runs when asked to handle an interstitial ad.
 */
package com.briravik.status.posts;

public interface InterstitialShow {
	public void onInterstitialShow();
}
