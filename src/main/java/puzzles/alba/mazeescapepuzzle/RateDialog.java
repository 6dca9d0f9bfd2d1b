/*
 * Shows a three-button rating dialog once StatsPrefs.launchCount has reached the threshold given
 * to showAfter, as long as no answer is stored. Every button first writes "answered" to the
 * "rate_dialog" preferences, so pressing any of them stops the dialog for good. Rate opens the
 * market page for this package, feedback opens a mail to the given address, and no only stores the
 * answer. Title, message and cancelable must be set through the setters before showAfter, which
 * reads them when it builds the dialog.
 */
package puzzles.alba.mazeescapepuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating once the app has been launched enough times (StatsPrefs.launchCount), until
 * the player answers; the answer is kept in preferences.
 */
public class RateDialog {
	private Context context;
	private String feedbackAddress;
	private String message = "";
	private String title = "";
	private boolean cancelable = true;

	public RateDialog(Context context, String feedbackAddress) {
		this.context = context;
		this.feedbackAddress = feedbackAddress;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void showAfter(int launches) {
		final SharedPreferences storage = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
		// With launches set to 3, counts 1 and 2 return here and the third launch shows the
		// dialog; closing it by back or by a tap outside stores nothing, so it shows again on the
		// next call.
		if (StatsPrefs.launchCount < launches || storage.getBoolean("answered", false))
			return;
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(R.string.rate_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						storage.edit().putBoolean("answered", true).apply();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
								FirstPageActivity.marketUrlPrefix + context.getPackageName()));
						context.startActivity(intent);
					}
				})
				.setNeutralButton(R.string.feedback_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						storage.edit().putBoolean("answered", true).apply();
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackAddress));
						// The dialog title doubles as the mail subject.
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
						context.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						storage.edit().putBoolean("answered", true).apply();
					}
				}).show();
	}
}
