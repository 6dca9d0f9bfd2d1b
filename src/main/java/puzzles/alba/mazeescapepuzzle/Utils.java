/*
 * Static helpers for the screens: trivia loading, a network check, a stats dialog built from
 * StatsPrefs, a feedback mail dialog, and two ways to save and restore the puzzle list file. The
 * local path writes the list to the public Documents folder and reads it back through
 * PuzzleConfig.readDocumentFile. The online path stores or fetches one file per player id over FTP
 * on a worker thread kept in ftpThread. Both restores end in applyStatuses, which changes only
 * statuses, and the online one reaches it through postToMain on the main looper.
 */
package puzzles.alba.mazeescapepuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleStatus;

/**
 * Static helpers: trivia map, network check, stats and feedback dialogs, and the local (Documents)
 * and online (FTP) save and restore of the puzzle list file.
 */
public class Utils {
	public static final String FEEDBACK_ADDRESS = "feedback@mail.example";
	/**
	 * Level keys summed for the Completed stat; with 9x9 at 2 and special at 1 the dialog shows 3.
	 */
	static final String[] LEVELS = {"9x9", "11x11", "13x13", "15x15", "extra", "special"};
	/**
	 * The last FTP upload or restore thread. Its UI work (dismissing the progress dialog, applying
	 * a restore) is posted to the main looper when it ends.
	 */
	static Thread ftpThread;

	public static HashMap<String, String> loadTrivia(Context ctx) {
		// The asset name follows PuzzleConfig.language, so a language of en reads trivia_en.txt.
		return PuzzleConfig.readAssetMap("trivia_" + PuzzleConfig.language + ".txt", ctx);
	}

	public static String capitalize(String s) {
		// Null and empty strings come back as given; only the first character changes, so "maze"
		// becomes "Maze".
		if (s == null || s.isEmpty())
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Dialog createStatsDialog(Activity a) {
		long completed = 0;
		for (String level : LEVELS)
			completed += StatsPrefs.getCrosswordCompleted(a, level);
		// Each label joins its value with ": ", one per line, ending with the Completed sum and no
		// trailing newline.
		String msg = a.getString(R.string.stats_record) + ": " + StatsPrefs.getCrosswordRecord(a) + "\n"
				+ a.getString(R.string.stats_answered) + ": " + StatsPrefs.getTriviaAnswered(a) + "\n"
				+ a.getString(R.string.stats_total_answered) + ": " + StatsPrefs.getTriviaTotalAnswered(a) + "\n"
				+ a.getString(R.string.stats_right_percent) + ": " + StatsPrefs.getTriviaRightPercent(a) + "\n"
				+ a.getString(R.string.stats_hammers) + ": " + StatsPrefs.getHammersCount(a) + "\n"
				+ a.getString(R.string.stats_completed) + ": " + completed;
		return new AlertDialog.Builder(a)
				.setTitle(R.string.stats_title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	public static Dialog createFeedbackDialog(final Context ctx, final String title, final String level, final String extra) {
		final EditText input = new EditText(ctx);
		return new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setView(input)
				.setPositiveButton(R.string.send_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String text = input.getText().toString();
						// Whitespace-only input closes the dialog without starting a mail.
						if (text.trim().isEmpty())
							return;
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
						// The body is the typed text, a blank line, then level and extra separated
						// by a space.
						intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + level + " " + extra);
						ctx.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.no, null)
				.create();
	}

	public static void exportToDocuments(PuzzleConfig config, String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		// The mkdirs result is not checked; if the folder cannot be made, the FileWriter below
		// throws and the catch only prints it.
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(dir, fileName));
			writer.write(config.readConfig());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void fetchStatsAndStore(Context ctx, String fileName, String title, String text) {
		// Everything runs on the calling thread, so the progress dialog is shown and dismissed
		// within this one call.
		ProgressDialog progress = ProgressDialog.show(ctx, title, text);
		applyStatuses(ctx, PuzzleConfig.readDocumentFile(fileName));
		progress.dismiss();
	}

	public static void uploadStatsFile(final Context ctx, final String idHash, String title, String text,
			final String remoteFolder, String accountName) {
		final ProgressDialog progress = ProgressDialog.show(ctx, title, text);
		// The list is read on the calling thread before the worker starts, so the upload sends the
		// list as it was at this call.
		final String content = new PuzzleConfig(ctx, PuzzleConfig.configFileName, true).readConfig();
		ftpThread = new Thread(new Runnable() {
			public void run() {
				FTPClient ftp = new FTPClient();
				try {
					// An IOException at any step skips the rest of the try but still reaches
					// closeFtp and postToMain, which dismisses the progress dialog.
					openFtp(ctx, ftp);
					// Its boolean result is not checked, so a folder that already exists does not
					// stop the store.
					ftp.makeDirectory(remoteFolder);
					// One remote file per id: remoteFolder/idHash, holding the list as UTF-8
					// bytes.
					ftp.storeFile(remoteFolder + "/" + idHash, new ByteArrayInputStream(content.getBytes("UTF-8")));
				} catch (IOException e) {
					e.printStackTrace();
				}
				closeFtp(ftp);
				// Null content makes postToMain only dismiss the dialog.
				postToMain(ctx, progress, null);
			}
		});
		ftpThread.start();
	}

	public static void syncStatsFromFtp(final Context ctx, final String idHash, String title, String text,
			final String remoteFolder, String accountName) {
		final ProgressDialog progress = ProgressDialog.show(ctx, title, text);
		ftpThread = new Thread(new Runnable() {
			public void run() {
				FTPClient ftp = new FTPClient();
				String content = null;
				try {
					openFtp(ctx, ftp);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// retrieveFile returns false when the transfer fails, such as for a missing
					// file; content then stays null and nothing is applied.
					if (ftp.retrieveFile(remoteFolder + "/" + idHash, out))
						content = out.toString("UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
				closeFtp(ftp);
				postToMain(ctx, progress, content);
			}
		});
		ftpThread.start();
	}

	/**
	 * Lines of the list file in path*difficulty*puzzleId*status form become PuzzleStatus entries,
	 * applied to the list file; other lines (version, section names) are skipped.
	 */
	private static void applyStatuses(Context ctx, String content) {
		Vector<PuzzleStatus> statuses = new Vector<PuzzleStatus>();
		// Lines are trimmed below, so a trailing \r from a CRLF file does not reach the parts.
		for (String line : content.split("\n")) {
			// The bracket class makes '*' literal. "a*b*c*1" gives four parts, name a and status
			// 1; "a*b*c*" gives three, because split drops trailing empty strings, and is skipped.
			String[] parts = line.trim().split("[*]");
			if (parts.length == 4)
				statuses.add(new PuzzleStatus(parts[0], parts[3]));
		}
		// All collected statuses go to the list file in one call.
		new PuzzleConfig(ctx, PuzzleConfig.configFileName, true)
				.updateStatuses(statuses.toArray(new PuzzleStatus[statuses.size()]));
	}

	private static void openFtp(Context ctx, FTPClient ftp) throws IOException {
		// Host, port, user and password come from string resources; the port resource is parsed as
		// an int.
		ftp.connect(ctx.getString(R.string.ftp_host), Integer.parseInt(ctx.getString(R.string.ftp_port)));
		ftp.login(ctx.getString(R.string.ftp_user), ctx.getString(R.string.ftp_password));
		// Passive mode makes the client open the data connections to the server.
		ftp.enterLocalPassiveMode();
		// Binary type sends the UTF-8 bytes unchanged, with no line-ending conversion.
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
	}

	private static void closeFtp(FTPClient ftp) {
		try {
			// After a failed connect the client is not connected, so logout and disconnect are
			// skipped.
			if (ftp.isConnected()) {
				ftp.logout();
				ftp.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On the main thread: applies the restored content, if any, then dismisses the progress dialog.
	 * The list file is thus only written on the main thread.
	 */
	private static void postToMain(final Context ctx, final ProgressDialog progress, final String content) {
		// A Handler on the main looper runs this after the worker ends; in tests, draining the
		// main looper runs it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (content != null)
					applyStatuses(ctx, content);
				progress.dismiss();
			}
		});
	}
}
