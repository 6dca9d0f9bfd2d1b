// Stand-in for Google Play Games' com.google.android.gms.games.leaderboard.Leaderboards.
// Submitted scores are kept in memory for this process, the best per leaderboard; there is one
// player, so every time span and collection holds the same best score.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Leaderboards {

	public interface LoadPlayerScoreResult {
		Status getStatus();

		/** The player's score, or null when the player has none on this leaderboard. */
		LeaderboardScore getScore();
	}

	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	public Leaderboards() {
	}

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		checkConnected(client);
		Long best = bestScores.get(leaderboardId);
		// Keeps only higher scores, while Play Games leaderboards can rank lower scores as better.
		if (best == null || score > best)
			bestScores.put(leaderboardId, score);
	}

	public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
			GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
		checkConnected(client);
		Long best = bestScores.get(leaderboardId);
		final LeaderboardScore score = best == null ? null : new LeaderboardScore(best);
		// Status code 0 always reports success, unlike Play Games, which can report failures.
		final Status status = new Status(0);
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
			@Override
			public Status getStatus() {
				return status;
			}

			@Override
			public LeaderboardScore getScore() {
				return score;
			}
		});
	}

	/** No leaderboard screen is installed here, so nothing answers this intent on a device. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		checkConnected(client);
		Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
		intent.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		return intent;
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}
