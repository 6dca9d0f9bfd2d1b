package puzzles.alba.mazeescapepuzzle;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the game and puzzle list screens: keeps an interstitial ad requested and shows it, when
 * one has loaded, before starting the next screen.
 */
public class AdsActivity extends AppCompatActivity implements View.OnTouchListener {

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested at creation so that an ad may already be loaded by the first
		// startActivityWithAd.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the interstitial if one has loaded; when loadNext is true the next one is then
	 * requested.
	 */
	public void maybeShowAd(boolean loadNext) {
		// While the current ad is still loading, nothing is shown and loadNext has no effect.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			if (loadNext)
				interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/** Starts the activity in any case, after the interstitial if one is ready. */
	public void startActivityWithAd(Intent intent) {
		maybeShowAd(true);
		startActivity(intent);
	}

	// Returns false so the touch goes on to the grid's item clicks.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
