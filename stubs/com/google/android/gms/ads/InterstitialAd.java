// Stand-in for the AdMob SDK's com.google.android.gms.ads.InterstitialAd. Ads never load here
// (no ad service), so a request ends with nothing loaded and there is never anything to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false, unlike the SDK.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
