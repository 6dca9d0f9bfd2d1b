package puzzles.alba.mazeescapepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

/** Shared by the tests: the app's static state between tests, and waiting for its own background threads. */
final class TestSupport {

	/** Robolectric keeps static fields from test to test; the app keeps these for one process. */
	static void newProcess() throws Exception {
		FirstPageActivity.gamesClient = null;
		Field first = FirstPageActivity.class.getDeclaredField("firstLaunch");
		first.setAccessible(true);
		first.set(null, true);
	}

	static Intent waitForStartedActivity(Application app) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}
}
