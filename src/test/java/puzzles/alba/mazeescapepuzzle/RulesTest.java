package puzzles.alba.mazeescapepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.EventListener;

import app.listeners.ListenerList;
import puzzles.alba.mazeescapepuzzle.grid.MazeGridAdapter;
import puzzles.alba.mazeescapepuzzle.grid.PuzzleGridAdapter;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleStatus;

/** Rules the puzzle screens rest on: maze adjacency, list counts, status updates, listeners. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void mazeAdjacencyDoesNotWrapAtGridEdges() {
		// 5x5: detective in column 0 (10), then in the last column (14)
		MazeGridAdapter left = maze(10);
		assertFalse(left.isNextToEinstein(9, 5, false)); // row above, last column
		assertFalse(left.isNextToEinstein(4, 5, false)); // "north-west" across the wrap
		assertFalse(left.isNextToEinstein(14, 5, false)); // "south-west" across the wrap
		// Cells are numbered row by row: the real neighbours of 10 are in rows 1 to 3 and columns
		// 0 and 1.
		for (int i : new int[] { 5, 6, 11, 15, 16 })
			assertTrue("" + i, left.isNextToEinstein(i, 5, false));
		MazeGridAdapter right = maze(14);
		// 15, 10 and 20 are index neighbours of 14 (row 2, column 4) only across the edge.
		for (int i : new int[] { 15, 10, 20 })
			assertFalse("" + i, right.isNextToEinstein(i, 5, false));
		for (int i : new int[] { 8, 9, 13, 18, 19 })
			assertTrue("" + i, right.isNextToEinstein(i, 5, false));

		// doors in the last column (4, 14) seen from column 0, and in column 0 (0, 20) from the last column
		MazeGridAdapter last = maze(12, 4, 14);
		// findAdjacentDoor gives the door's index, or -1 when doors are near only across an edge.
		assertEquals(-1, last.findAdjacentDoor(10, 5)); // NW 4 and SW 14 only across the wrap
		assertEquals(-1, last.findAdjacentDoor(5, 5)); // W 4 across the wrap
		assertEquals(4, last.findAdjacentDoor(8, 5)); // real NE
		MazeGridAdapter first = maze(12, 0, 20);
		assertEquals(-1, first.findAdjacentDoor(19, 5)); // E 20 across the wrap
		assertEquals(-1, first.findAdjacentDoor(24, 5)); // NE 20 across the wrap
		assertEquals(0, first.findAdjacentDoor(6, 5)); // real NW
		assertEquals(20, first.findAdjacentDoor(16, 5)); // real SW
	}

	@Test
	public void puzzleGridCountsSolvedEvenWhenHiddenAndSkipsBadRows() {
		// Rows are code*priority*...*status. c's priority is not a number and is dropped, while
		// d's empty one is kept.
		String[] entries = { "a*10*A*2", "b*50*B*1", "c*x*C*0", "d**D*0" };
		PuzzleGridAdapter shown = new PuzzleGridAdapter(app, entries, false, "9x9");
		assertEquals(3, shown.getCount()); // the non-numeric priority row is left out
		assertEquals(Arrays.asList("a", "b", "d"), Arrays.asList(shown.getCodeAt(0), shown.getCodeAt(1), shown.getCodeAt(2)));
		// true hides solved rows (status 2), so a goes too.
		PuzzleGridAdapter hidden = new PuzzleGridAdapter(app, entries, true, "9x9");
		assertEquals(2, hidden.getCount());
		assertEquals("b", hidden.getCodeAt(0));
		// a is hidden from the grid, yet it still counts as solved.
		assertEquals(1, StatsPrefs.getCrosswordCompleted(app, "9x9"));
	}

	@Test
	public void statusUpdatesNeverOverwriteSolved() {
		String p1 = "data_input_en/9x9/maze_9x9_1.txt", p2 = "data_input_en/9x9/maze_9x9_2.txt", p3 = "data_input_en/11x11/maze_11x11_1.txt";
		PuzzleConfig config = new PuzzleConfig(app, PuzzleConfig.configFileName, true);
		config.setStatus(p1, "2");
		// Setting 1 after 2 does not lower a solved status.
		config.setStatus(p1, "1");
		assertEquals("2", config.getStatusOf(p1));
		config.setStatus(p2, "1");
		// p1 stays 2, p2 stays 1 rather than falling to 0, and p3 becomes 1.
		config.updateStatuses(new PuzzleStatus[] { new PuzzleStatus(p1, "1"), new PuzzleStatus(p2, "0"), new PuzzleStatus(p3, "1") });
		assertEquals("2", config.getStatusOf(p1));
		assertEquals("1", config.getStatusOf(p2));
		assertEquals("1", config.getStatusOf(p3));

		// a list that cannot be read is left as it is, and nothing is thrown
		PuzzleConfig unread = new PuzzleConfig(app, "unread.txt", false);
		unread.setStatus(p1, "1");
		unread.updateStatuses(new PuzzleStatus[] { new PuzzleStatus(p1, "1") });
		// Neither setStatus nor updateStatuses created the missing file.
		assertFalse(unread.hasListFile());
	}

	@Test
	public void listenerAddedWhileIteratingDoesNotBreakIteration() {
		ListenerList list = new ListenerList();
		list.addListener(new EventListener() {});
		list.addListener(new EventListener() {});
		int seen = 0;
		for (EventListener l : list) {
			list.addListener(new EventListener() {});
			seen++;
		}
		// The loop saw only the two listeners present when it began, yet the two added during it
		// are kept.
		assertEquals(2, seen);
		assertEquals(4, list.size());
	}

	/** A size-5 maze of bushes with the detective and closed doors at the given cells. */
	private MazeGridAdapter maze(int detective, int... doors) {
		// 25 cells for size 5, numbered row by row.
		String[] cells = new String[25];
		Arrays.fill(cells, "q01_MA");
		cells[detective] = "7";
		for (int d : doors)
			cells[d] = "5";
		PuzzleState state = new PuzzleState("test", "0");
		state.setCells(cells);
		state.setSize("5");
		return new MazeGridAdapter(app, state);
	}
}
