// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdRequest. There is no ad service here,
// so a request carries nothing; test devices are accepted and ignored.
package com.google.android.gms.ads;

public final class AdRequest {
	/** Reported for every request: no ad service answers here. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
