/*
 * Drives FirstPageActivity under Robolectric through real clicks, drawer items and menu items,
 * then checks the list file, StatsPrefs, preferences, started intents and dialogs. Each test
 * starts with TestSupport.newProcess, and launch() goes through the home intent, so launches
 * within one test add up. The online test runs a FakeFtpServer on loopback, and waitFtp joins
 * Utils.ftpThread and then drains the main looper, so the posted restore or dismissal has run.
 * Drawer position 0 saves online, 1 saves locally and 2 restores; the signed-in tests wait for the
 * FTP thread after a restore, while the local test reads the result at once.
 */
package puzzles.alba.mazeescapepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;

/** The first page as a player uses it: sign-in, drawer saves and restores, menu buttons, fabs, reset. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageActivityTest {
	/**
	 * List key of the first 9x9 maze; "1" is set before saving so a restore can be told from the
	 * fresh "0".
	 */
	private static final String MAZE = "9x9/maze_9x9_1.txt*";
	/**
	 * Permission array passed back with request code 200, the code the local save requests.
	 */
	private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private final Application app = RuntimeEnvironment.getApplication();
	private FakeFtpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void signInThenOnlineSaveAndRestoreBringTheStatusBack() throws Exception {
		// The instance initializer sets serverSocketFactory so the server binds only the loopback
		// address, with a backlog of 50.
		server = new FakeFtpServer() {
			{
				serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}
		};
		server.setServerControlPort(2121);
		// The fake server checks that the user's home directory exists, which is why it is added
		// to the file system below.
		server.addUserAccount(new UserAccount("maze", "maze", "/home/maze"));
		FileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/home/maze"));
		server.setFileSystem(fs);
		server.start();

		FirstPageActivity first = launch();
		first.findViewById(R.id.sign_in_button).performClick();
		idle();
		// After sign-in and a drained looper, the button is hidden and the points view shown.
		assertEquals(View.GONE, first.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.points).getVisibility());

		config().setStatus(MAZE, "1");
		drawer(first, 0);
		yes();
		waitFtp();
		// The save lands under maze_saves in the home folder, named by the current player id.
		String id = Games.Players.getCurrentPlayerId(FirstPageActivity.getApiClient());
		assertTrue(fs.exists("/home/maze/maze_saves/" + id));

		// The restore alone must now bring "1" back.
		config().writeConfig(app.getString(R.string.app_version), false); // the list as new again
		assertEquals("0", status());
		drawer(first, 2);
		waitFtp();
		assertEquals("1", status());
		// postToMain has dismissed the progress dialog.
		assertFalse(progressShowing());
	}

	@Test
	public void leaderboardOpensOnlyWhenSignedIn() throws Exception {
		FirstPageActivity first = launch();
		View games = first.findViewById(R.id.gamesBtn);
		games.performClick();
		idle();
		// Signed out, the games button shows the sign_in alert and starts no activity.
		assertEquals(first.getString(R.string.sign_in), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(shadowOf(first).getNextStartedActivity());

		first.findViewById(R.id.sign_in_button).performClick();
		// This click follows sign-in with no idle(), and the leaderboard intent is the next
		// started activity.
		games.performClick();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES",
				shadowOf(first).getNextStartedActivity().getAction());
	}

	@Test
	public void localSaveAfterGrantThenRestoreAppliesTheBackup() throws Exception {
		FirstPageActivity first = launch();
		config().setStatus(MAZE, "1");
		drawer(first, 1);
		yes();
		// The local save first asks for write permission with request code 200.
		assertEquals(200, shadowOf(first).getLastRequestedPermission().requestCode);
		File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
				"maze_backup.txt");
		// A denied result writes nothing; only the granted one creates maze_backup.txt in
		// Documents.
		first.onRequestPermissionsResult(200, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(backup.exists());
		first.onRequestPermissionsResult(200, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(backup.exists());

		config().writeConfig(app.getString(R.string.app_version), false);
		// Not signed in, the restore reads the Documents backup on the main thread, so status is
		// "1" with no waitFtp.
		drawer(first, 2);
		assertEquals("1", status());
		assertFalse(progressShowing());
	}

	@Test
	public void statsButtonShowsTheStoredStats() throws Exception {
		FirstPageActivity first = launch();
		// Values are set after launch; the stats button reads them on click, and Completed is 2 +
		// 1 = 3.
		StatsPrefs.setCrosswordRecord(app, 120);
		StatsPrefs.setTriviaAnswered(app, 7);
		StatsPrefs.setTriviaTotalAnswered(app, 9);
		StatsPrefs.setTriviaRightPercent(app, 77.5f);
		StatsPrefs.setHammersCount(app, 4);
		StatsPrefs.setCrosswordCompleted(app, "9x9", 2);
		StatsPrefs.setCrosswordCompleted(app, "special", 1);
		first.findViewById(R.id.bestPercBtn).performClick();
		idle();
		// 77.5f prints as 77.5 through string concatenation.
		assertEquals("Record: 120\nAnswered: 7\nTotal answers: 9\nRight answers %: 77.5\nHammers: 4\nCompleted: 3",
				message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void feedbackSendsAMailOnlyWithText() throws Exception {
		FirstPageActivity first = launch();
		// Three spaces trim to empty, so no mail starts.
		feedback(first, "   ");
		assertNull(shadowOf(first).getNextStartedActivity());
		feedback(first, "Great maze");
		Intent mail = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + Utils.FEEDBACK_ADDRESS, mail.getDataString());
		// The body begins with the typed text, before the level details.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Great maze"));
	}

	@Test
	public void rateDialogFromTheThirdLaunchUntilAnswered() throws Exception {
		launch();
		launch();
		// Each launch() adds one launch: no dialog after two, one on the third.
		assertEquals(0, rateDialogs());
		launch();
		assertEquals(1, rateDialogs());
		// "No" stores the answer; shown dialogs add up within a test, so a fourth launch that
		// shows none leaves the count at 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		launch();
		assertEquals(1, rateDialogs());
	}

	@Test
	public void twentyInvitesMarkTheGameShared() throws Exception {
		FirstPageActivity first = launch();
		first.findViewById(R.id.share).performClick();
		Intent invite = shadowOf(first).getNextStartedActivityForResult().intent;
		// 19 invitation ids leave isShared false in "stats_trivia" and 20 set it, so the mark
		// starts at 20.
		shadowOf(first).receiveResult(invite, Activity.RESULT_OK, invitations(19));
		assertFalse(shared());
		shadowOf(first).receiveResult(invite, Activity.RESULT_OK, invitations(20));
		assertTrue(shared());
	}

	@Test
	public void resetRewritesTheListAndCounters() throws Exception {
		FirstPageActivity first = launch();
		config().setStatus(MAZE, "1");
		StatsPrefs.setCrosswordRecord(app, 50);
		StatsPrefs.setCrosswordCompleted(app, "9x9", 3);
		StatsPrefs.setHammersCount(app, 5);
		// A private file that reset must delete; afterwards fileList is empty.
		app.openFileOutput("Maze_9x9_1_9.txt", 0).close();
		shadowOf(first).clickMenuItem(R.id.RESET);
		yes();
		assertEquals("0", status());
		assertEquals(0, StatsPrefs.getCrosswordRecord(app));
		assertEquals(0, StatsPrefs.getCrosswordCompleted(app, "9x9"));
		// Reset leaves one hammer, not zero.
		assertEquals(1, StatsPrefs.getHammersCount(app));
		assertEquals(0, app.fileList().length);
	}

	@Test
	public void saveAndRestoreWithoutServerOrBackupKeepTheList() throws Exception {
		FirstPageActivity first = launch();
		drawer(first, 0);
		// Saving online before sign-in shows the sign_in_failed alert.
		assertEquals(first.getString(R.string.sign_in_failed), message(ShadowAlertDialog.getLatestAlertDialog()));

		config().setStatus(MAZE, "1");
		String before = config().readConfig();
		// Signed in but with no FTP server running, upload and restore both fail in the worker;
		// the list must stay exactly as before, no progress dialog may stay up and the activity
		// must not finish.
		first.findViewById(R.id.sign_in_button).performClick();
		drawer(first, 0);
		yes();
		waitFtp();
		drawer(first, 2);
		waitFtp();
		assertEquals(before, config().readConfig());
		assertFalse(progressShowing());
		assertFalse(first.isFinishing());
	}

	private FirstPageActivity launch() throws Exception {
		Intent first = TestSupport.launchFromHome(app);
		// The home intent must resolve to FirstPageActivity.
		assertEquals(FirstPageActivity.class.getName(), first.getComponent().getClassName());
		return Robolectric.buildActivity(FirstPageActivity.class, first).setup().get();
	}

	private PuzzleConfig config() {
		return new PuzzleConfig(app, PuzzleConfig.configFileName, true);
	}

	private String status() {
		return config().getStatusOf(MAZE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drawer(FirstPageActivity first, int position) {
		ListView list = first.findViewById(R.id.left_drawer);
		// The item view is taken from the adapter rather than from the list's children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void waitFtp() throws InterruptedException {
		// The 5 second join bounds the wait; isAlive fails the test if the FTP work has not ended,
		// and idle() then runs postToMain's runnable.
		Utils.ftpThread.join(5000);
		assertFalse(Utils.ftpThread.isAlive());
		idle();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private static boolean progressShowing() {
		// Shown dialogs include dismissed ones, hence the isShowing check.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	private int rateDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && app.getString(R.string.rate_msg1).equals(message((AlertDialog) d)))
				n++;
		return n;
	}

	private static void feedback(FirstPageActivity first, String text) {
		first.findViewById(R.id.fab).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Intent invitations(int count) {
		String[] ids = new String[count];
		for (int i = 0; i < count; i++)
			ids[i] = "id" + i;
		// Invitation ids go under the app invite result key, as the activity reads them.
		return new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", ids);
	}

	private boolean shared() {
		return app.getSharedPreferences("stats_trivia", 0).getBoolean("isShared", false);
	}
}
