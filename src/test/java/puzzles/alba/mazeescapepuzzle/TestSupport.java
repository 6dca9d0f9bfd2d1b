package puzzles.alba.mazeescapepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Shared by the tests: the app's static state between tests, and waiting for its own background threads. */
final class TestSupport {

	/** Robolectric keeps static fields from test to test; the app keeps these for one process. */
	static void newProcess() throws Exception {
		// Cleared so no games client from an earlier test is reused.
		FirstPageActivity.gamesClient = null;
		// firstLaunch is private, so it is set through reflection.
		Field first = FirstPageActivity.class.getDeclaredField("firstLaunch");
		first.setAccessible(true);
		first.set(null, true);
	}

	/**
	 * A launch from the home screen: the splash (launch counter, list file) opens the first page. Waits
	 * until the splash is done (it finishes last, maybe on its worker thread), drops its permission
	 * request and returns the intent that opens the first page.
	 */
	static Intent launchFromHome(Application app) throws Exception {
		newProcess();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(MainSplashScreen.class, home).setup().get();
		// Up to 200 rounds of 50 ms, about 10 s. Sleeping gives the worker thread time, and idling
		// runs what it posted.
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent first = null;
		// Keeps the last start that names a component, skipping implicit ones such as the
		// permission request. Gives null if there is none.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;)
			if (next.getComponent() != null)
				first = next;
		return first;
	}
}
