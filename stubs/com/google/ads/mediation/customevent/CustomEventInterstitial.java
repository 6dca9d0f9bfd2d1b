// Stand-in for the AdMob SDK's com.google.ads.mediation.customevent.CustomEventInterstitial, the
// interface a mediation custom interstitial implements. No mediation layer runs here.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
	void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtras);

	void showInterstitial();

	void destroy();
}
