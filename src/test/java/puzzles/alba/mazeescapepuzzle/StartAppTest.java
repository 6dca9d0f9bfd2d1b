/*
 * Checks a start from the launcher: the launcher intent resolves to the splash, the splash writes
 * the puzzle list and opens the first page, and that page builds a menu with a reset item. The
 * launch runs through TestSupport.launchFromHome, which waits for the splash to finish.
 */
package puzzles.alba.mazeescapepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;

/** The app's start: the launcher intent, as the home screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherWritesTheListAndOpensTheFirstPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		// The first activity resolved for the launcher intent must be the splash.
		assertEquals(MainSplashScreen.class.getName(), found.get(0).activityInfo.name);

		Intent next = TestSupport.launchFromHome(app);
		assertEquals(FirstPageActivity.class.getName(), next.getComponent().getClassName());
		PuzzleConfig config = new PuzzleConfig(app, PuzzleConfig.configFileName, false);
		// The new list must hold the default entry for the first 9x9 puzzle, at priority 10 with
		// status 0.
		assertTrue(config.readConfig().contains("data_input_en/9x9/maze_9x9_1.txt*10*Maze_9x9_1*0"));

		FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class, next).setup().get();
		// A RoboMenu is passed to onCreateOptionsMenu directly so its items can be looked up.
		RoboMenu menu = new RoboMenu(first);
		first.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.RESET));
		System.out.println("Started: " + first.getClass().getSimpleName() + " titled \"" + first.getSupportActionBar().getTitle()
				+ "\", menu " + menu.findItem(R.id.RESET).getTitle());
	}
}
