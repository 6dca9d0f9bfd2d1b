package com.games.base.client.helper;

import android.app.Activity;
import android.app.AlertDialog;

/** Simple message dialogs for the games sign-in flow. */
public class GamesAlerts {

	public static void showAlert(Activity activity, String message) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
	}
}
