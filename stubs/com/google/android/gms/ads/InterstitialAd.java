/*
 * Stand-in for the full-screen ad of Google's ads SDK, which no registry serves here. No ad network
 * is reached, so no ad ever loads and show() shows nothing, as with an ad that has not loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Requests nothing here; the SDK fetches the ad in the background.
	 */
	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
