// Stand-in for Google Play Games' com.google.android.gms.games.Player: the local player's name and picture
// (the local player has no picture, so the icon URI is null).
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
	private final String displayName;
	private final Uri iconImageUri;

	Player(String displayName, Uri iconImageUri) {
		this.displayName = displayName;
		this.iconImageUri = iconImageUri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Uri getIconImageUri() {
		return iconImageUri;
	}
}
