// Stand-in for Google Play Games' com.google.android.gms.games.Players.
// There is one local player; its id is made once per install and kept in SharedPreferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
	private static final String PREFS = "games_local_player";
	private static final String KEY_ID = "player_id";

	Players() {
	}

	public String getCurrentPlayerId(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		SharedPreferences prefs = client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			// The name is fixed for every user, unlike Play Games, which returns the signed-in
			// account's profile.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}

	public Player getCurrentPlayer(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return new Player("Local player", null);
	}
}
