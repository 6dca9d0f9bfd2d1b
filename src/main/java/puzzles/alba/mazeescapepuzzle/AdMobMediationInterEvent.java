/*
 * Implements the mediation custom-event interstitial by keeping the activity and listener from the
 * latest request until destroy sets them back to null.
 */
package puzzles.alba.mazeescapepuzzle;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdMobMediationInterEvent implements CustomEventInterstitial {

    private Activity activity;
    private CustomEventInterstitialListener listener;

    @Override
    public void destroy() {
        activity = null;
        listener = null;
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener,
                                      Activity activity, String label, String serverParameter,
                                      MediationAdRequest mediationAdRequest,
                                      Object customEventExtras) {

        this.activity = activity;
        this.listener = listener;

    }

    // Only stores the request; no interstitial is actually shown.
    @Override
    public void showInterstitial() {

        // The activity is null before any request and after destroy, and then the call returns at
        // once.
        if (this.activity == null) {
            return;
        }

    }
}
