// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult.
// The stand-in APIs answer locally, so the result is ready when made and handed to the callback at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
