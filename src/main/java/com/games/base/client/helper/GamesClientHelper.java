/*
 * Keeps one GoogleApiClient per helper, built in setup() with this helper as its connection
 * callback and with the Games API only when the mode has the CLIENT_GAMES bit. signIn() connects
 * on request, while onStart connects by itself only after some connection has succeeded, because
 * onConnected stores a flag in private preferences before telling the listener. setup must run
 * before signIn, onStart or onStop, since they use apiClient directly.
 */
package com.games.base.client.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Owns the games GoogleApiClient for an activity. Once the player has signed in, that is kept in
 * preferences and onStart signs in again by itself; until then only signIn() connects.
 */
public class GamesClientHelper implements GoogleApiClient.ConnectionCallbacks {

	/**
	 * Bit flag tested with & in setup; a mode without this bit builds a client that has no Games
	 * API.
	 */
	public static final int CLIENT_GAMES = 1;

	private static final String PREFS = "GamesClientHelper";
	private static final String KEY_SIGNED_IN = "signed_in";

	public interface SignInListener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	private Activity activity;
	private final int clientMode;
	private GoogleApiClient apiClient;
	private SignInListener listener;

	public GamesClientHelper(Activity activity, int clientMode) {
		this.activity = activity;
		this.clientMode = clientMode;
	}

	public void setup(SignInListener listener) {
		this.listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity.getApplicationContext());
		if ((clientMode & CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		builder.addConnectionCallbacks(this);
		apiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	public void signIn() {
		apiClient.connect();
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		if (prefs().getBoolean(KEY_SIGNED_IN, false))
			apiClient.connect();
	}

	public void onStop() {
		apiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// commit writes synchronously, so the flag is stored before the listener runs; nothing
		// here sets it back to false, so after one success each later onStart connects.
		prefs().edit().putBoolean(KEY_SIGNED_IN, true).commit();
		if (listener != null)
			listener.onSignInSucceeded();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
