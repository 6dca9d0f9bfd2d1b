// Stand-in for Google Play Games' com.google.android.gms.games.Games: the API token and the
// Players and Leaderboards entry points, all served on this device for one local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Players Players = new Players();
	public static final Leaderboards Leaderboards = new Leaderboards();

	private Games() {
	}
}
