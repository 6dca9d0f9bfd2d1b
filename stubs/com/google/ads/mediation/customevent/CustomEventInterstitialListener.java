// Stand-in for the AdMob SDK's com.google.ads.mediation.customevent.CustomEventInterstitialListener.
// No custom event here reports to it, so it declares no callbacks.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
}
