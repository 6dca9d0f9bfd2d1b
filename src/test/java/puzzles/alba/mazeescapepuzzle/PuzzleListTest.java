/*
 * Drives the app's puzzle screens under Robolectric and checks what they leave in the puzzle list
 * file and in the intents they start. Each test builds the splash or the first page, clicks a
 * view, and drains the main looper with idle. It then reads the next started intent, or a stored
 * status through a PuzzleConfig. List entries are written as code*priority*name*status, and the
 * tests use "1" for an opened puzzle and "2" for a solved one. Tabs are reached by pulling each
 * tab's intent out of the list activity's TabHost and building that activity by hand.
 */
package puzzles.alba.mazeescapepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import puzzles.alba.mazeescapepuzzle.grid.PuzzleGridAdapter;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleLoader;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

/** The puzzle lists: upgrade of the list file, the tabs, opening and resuming puzzles, the special list, help. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleListTest {

	/**
	 * Two bundled 9x9 puzzles and one 11x11 puzzle, named by asset path; that path is also the
	 * code a list entry holds and the level a PuzzleState reports.
	 */
	static final String P9 = "data_input_en/9x9/maze_9x9_1.txt";
	static final String P9B = "data_input_en/9x9/maze_9x9_2.txt";
	static final String P11 = "data_input_en/11x11/maze_11x11_1.txt";

	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void laterStartWithOlderVersionKeepsChangedSavedGamesStatuses() throws Exception {
		PuzzleConfig config = new PuzzleConfig(app, PuzzleConfig.configFileName, true);
		// One puzzle is marked solved and one opened; P9B keeps its default status, which must
		// still read "0" after the upgrade.
		config.setStatus(P9, "2");
		config.setStatus(P11, "1");
		PuzzleLoader loader = new PuzzleLoader(app);
		// Three saved games: two with every cell changed and one identical to its asset, so the
		// upgrade meets both kinds.
		config.saveObject("solved.txt", saved(loader.loadAssetPuzzle(P9), true));
		config.saveObject("opened.txt", saved(loader.loadAssetPuzzle(P11), true));
		config.saveObject("same.txt", saved(loader.loadAssetPuzzle(P9B), false));
		File list = new File(app.getExternalFilesDir(null), PuzzleConfig.configFileName);
		String text = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
		// Only the first version line is rewritten to 0.9, so the next splash start finds a list
		// from an older version and runs its upgrade.
		Files.write(list.toPath(), text.replaceFirst("version:[^\n]*", "version:0.9").getBytes(StandardCharsets.UTF_8));

		Activity splash = Robolectric.buildActivity(MainSplashScreen.class).setup().get();
		idle();

		// The upgrade must keep each status already changed and leave the untouched puzzle at "0".
		assertEquals("2", config.getStatusOf(P9));
		assertEquals("1", config.getStatusOf(P11));
		assertEquals("0", config.getStatusOf(P9B));
		// A saved game equal to its asset is deleted, while one with changed cells stays.
		assertFalse(new File(app.getFilesDir(), "same.txt").exists());
		assertTrue(new File(app.getFilesDir(), "solved.txt").exists());
		// The version line is brought up to the app's own version string, and the splash still
		// goes on to the first page.
		assertEquals("version:" + app.getString(R.string.app_version), config.readVersion());
		assertEquals(FirstPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playButtonOpensFourTabsEachListingItsSize() throws Exception {
		// ListPuzzleActivity is built with the intent the play button really starts.
		ListPuzzleActivity list = Robolectric.buildActivity(ListPuzzleActivity.class, fromFirstPage(R.id.playBtn)).setup().get();
		int[] names = { R.string.easy, R.string.medium, R.string.hard, R.string.fifteen };
		String[] sizes = { "9x9", "11x11", "13x13", "15x15" };
		int[] grids = { R.id.gridView9x9, R.id.gridView11x11, R.id.gridView13x13, R.id.gridView15x15 };
		Class<?>[] tabs = { Tab0Activity.class, Tab1Activity.class, Tab2Activity.class, Tab3Activity.class };
		for (int t = 0; t < 4; t++) {
			Intent spec = tabIntent(list, names[t]);
			assertEquals(tabs[t].getName(), spec.getComponent().getClassName());
			Activity tab = startTab(spec);
			PuzzleGridAdapter grid = (PuzzleGridAdapter) ((GridView) tab.findViewById(grids[t])).getAdapter();
			// Each size ships two puzzles, and every code in a tab must lie under that size's
			// asset folder.
			assertEquals(sizes[t], 2, grid.getCount());
			for (int i = 0; i < grid.getCount(); i++)
				assertTrue(grid.getCodeAt(i), grid.getCodeAt(i).startsWith("data_input_en/" + sizes[t] + "/"));
		}
	}

	@Test
	public void tabEntryWhosePuzzleNoLongerShipsOpensNoGame() throws Exception {
		PuzzleConfig config = new PuzzleConfig(app, PuzzleConfig.configFileName, true);
		String[] sizes = { "9x9", "11x11", "13x13", "15x15" };
		int[] names = { R.string.easy, R.string.medium, R.string.hard, R.string.fifteen };
		int[] grids = { R.id.gridView9x9, R.id.gridView11x11, R.id.gridView13x13, R.id.gridView15x15 };
		// Appends one entry per size, at priority 10 and status 0, whose asset file is not
		// bundled.
		for (String size : sizes)
			config.writeFile(PuzzleConfig.configFileName, "data_input_en/" + size + "/gone.txt*10*Maze_" + size + "_9*0\n", true);
		ListPuzzleActivity list = Robolectric.buildActivity(ListPuzzleActivity.class, fromFirstPage(R.id.playBtn)).setup().get();
		for (int t = 0; t < 4; t++) {
			Activity tab = startTab(tabIntent(list, names[t]));
			GridView grid = tab.findViewById(grids[t]);
			PuzzleGridAdapter adapter = (PuzzleGridAdapter) grid.getAdapter();
			int gone = 0;
			// Searches for the missing puzzle's position, since where it lands depends on the
			// tab's ordering.
			while (!adapter.getCodeAt(gone).endsWith("/gone.txt"))
				gone++;
			click(grid, gone);
			// Clicking it starts no game and shows the update toast instead.
			assertNull(sizes[t], shadowOf(tab).getNextStartedActivity());
			assertEquals(app.getString(R.string.update), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void openingFromTabMarksOpenedAndOffersResume() throws Exception {
		ListPuzzleActivity list = Robolectric.buildActivity(ListPuzzleActivity.class, fromFirstPage(R.id.playBtn)).setup().get();
		Activity tab = startTab(tabIntent(list, R.string.easy));
		GridView grid = tab.findViewById(R.id.gridView9x9);
		String code = ((PuzzleGridAdapter) grid.getAdapter()).getCodeAt(0);
		click(grid, 0);
		// Read through a separate PuzzleConfig, so the "1" must have been written to the list file
		// by the click.
		PuzzleConfig config = new PuzzleConfig(app, PuzzleConfig.configFileName, false);
		assertEquals("1", config.getStatusOf(code));
		assertGame(shadowOf(tab).getNextStartedActivity(), code);

		String other = ((PuzzleGridAdapter) grid.getAdapter()).getCodeAt(1);
		config.setStatus(other, "2"); // as a won game leaves it
		// A fresh list and tab are built so the tab reads the changed statuses.
		list = Robolectric.buildActivity(ListPuzzleActivity.class, fromFirstPage(R.id.playBtn)).setup().get();
		tab = startTab(tabIntent(list, R.string.easy));
		Button resume = tab.findViewById(R.id.playBtn);
		PuzzleState state = new PuzzleLoader(app).loadAssetPuzzle(code);
		// The play button's label is the restart text followed by the move count of the opened
		// puzzle as loaded from its asset.
		assertEquals(app.getString(R.string.restart) + state.getMoves(), resume.getText().toString());
		resume.performClick();
		idle();
		assertGame(shadowOf(tab).getNextStartedActivity(), code);

		grid = tab.findViewById(R.id.gridView9x9);
		assertEquals(2, grid.getAdapter().getCount());
		// The check box filters the grid: the solved entry drops out and only the opened puzzle
		// stays.
		tab.findViewById(R.id.checkBox1).performClick();
		idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(code, ((PuzzleGridAdapter) grid.getAdapter()).getCodeAt(0));
	}

	@Test
	public void specialButtonListOpensPuzzle() throws Exception {
		// The special list is built from the intent the special button starts; its grid reuses the
		// 9x9 grid id.
		Activity special = Robolectric.buildActivity(ActivitySenzaSchema.class, fromFirstPage(R.id.specialBtn)).setup().get();
		idle();
		GridView grid = special.findViewById(R.id.gridView9x9);
		assertNotNull("special list page not shown", grid);
		String code = ((PuzzleGridAdapter) grid.getAdapter()).getCodeAt(0);
		assertTrue(code, code.startsWith("data_input_en/special/"));
		click(grid, 0);
		assertEquals("1", new PuzzleConfig(app, PuzzleConfig.configFileName, false).getStatusOf(code));
		// The started game is read from the application's shadow here, not from the activity's as
		// in the tab tests.
		assertGame(shadowOf(app).getNextStartedActivity(), code);
	}

	@Test
	public void infoDrawerItemOpensHelpShowingHelpPage() throws Exception {
		FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
		idle();
		// Drops the intents the first page started on its own, so the next one read comes from the
		// drawer.
		shadowOf(app).clearNextStartedActivities();
		ListView drawer = first.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 3, 3);
		idle();
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		Activity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		idle();
		WebView web = helpActivity.findViewById(R.id.webView1);
		// The help text reaches the WebView through loadData, which Robolectric records as the
		// last load data.
		assertTrue(shadowOf(web).getLastLoadData().data.contains("How to play"));
	}

	/** Opens the first page, clicks one of its menu buttons and returns the intent it starts. */
	private Intent fromFirstPage(int button) {
		FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
		idle();
		shadowOf(app).clearNextStartedActivities();
		first.findViewById(button).performClick();
		idle();
		// Only the first intent started after the click is returned; a null fails here rather than
		// in the caller.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private Intent tabIntent(ListPuzzleActivity list, int name) {
		// the tabs go on the layout's host; Robolectric's getTabHost() returns a host of its own
		TabHost host = list.findViewById(android.R.id.tabhost);
		// Tab specs are tagged with their label, so the string resource that names a tab also
		// finds it.
		TabHost.TabSpec spec = shadowOf(host).getSpecByTag(list.getString(name));
		assertNotNull(list.getString(name), spec);
		return shadowOf(spec).getContentAsIntent();
	}

	private Activity startTab(Intent spec) throws Exception {
		// The activity class comes from the spec's component, so whichever activity the tab names
		// is built, with the spec as its intent.
		Class<? extends Activity> c = Class.forName(spec.getComponent().getClassName()).asSubclass(Activity.class);
		Activity tab = Robolectric.buildActivity(c, spec).setup().get();
		idle();
		return tab;
	}

	private void click(GridView grid, int position) {
		// A fresh item view is made for the row, and the position doubles as the item id, as a tap
		// on that row would pass.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	private static void assertGame(Intent game, String level) {
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		// A game intent carries the PuzzleState under "codewordObj"; its level must equal the
		// puzzle's code.
		assertEquals(level, ((PuzzleState) game.getSerializableExtra("codewordObj")).getLevel());
	}

	/** A saved game of the asset puzzle: every cell changed, or the same cells. */
	private static PuzzleState saved(PuzzleState asset, boolean changed) {
		PuzzleState s = new PuzzleState(asset.getLevel(), "0");
		// Cells are cloned so the asset state stays as loaded; the "x" prefix makes every cell
		// differ from the asset.
		String[] cells = asset.getCells().clone();
		if (changed)
			for (int i = 0; i < cells.length; i++)
				cells[i] = "x" + cells[i];
		s.setCells(cells);
		s.setSize(asset.getSize());
		return s;
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted work and started activities are
		// recorded before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
