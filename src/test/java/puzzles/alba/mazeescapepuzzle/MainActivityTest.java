/*
 * Drives MainActivity on the first 9x9 maze, always opened as the app does: tabIntent builds
 * Tab0Activity from the list labels, clicks its first grid item and reuses the intent it starts.
 * tap clicks a board cell by position, while question, answerText, answerChoice and ok find the
 * question dialog, fill it and confirm it, each followed by draining the main looper. Checks read
 * the adapter's cells and detective index, the points text, StatsPrefs and the puzzle's status in
 * the list file. The grid is 9 wide, so moving down one row adds 9: 49, 58, 67, then the door at
 * 76.
 */
package puzzles.alba.mazeescapepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

/** The game screen as a player uses it, on maze_9x9_1 (detective 49, door 76). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The level path the tab's first item must carry in its PuzzleState.
	 */
	static final String PATH = "data_input_en/9x9/maze_9x9_1.txt";
	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void rightAnswersWalkFromTheTabToTheDoorAndSolve() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tabIntent()).setup();
		MainActivity game = controller.get();
		// The record is read first so the test checks the gain, not an absolute value.
		long record = StatsPrefs.getCrosswordRecord(app);
		assertEquals(0, StatsPrefs.getHammersCount(app));

		tap(game, 58);
		answerText("Big Apple", " new york"); // case and spaces are ignored
		assertEquals(58, game.boardAdapter.getEinsteinIndex());
		// The detective's cell now reads "3" and the cell it left, 49, reads "0".
		assertEquals("3", game.boardAdapter.cells[58]);
		assertEquals("0", game.boardAdapter.cells[49]);
		assertPoints(game, 2000); // 1000 x (level 1 + 1)

		tap(game, 67); // next to the door
		answerText("red planet", "MARS");
		assertEquals(67, game.boardAdapter.getEinsteinIndex());
		// The detective stays on 67 while the door cell 76 reads "6" and the list status becomes
		// "2".
		assertEquals("6", game.boardAdapter.cells[76]);
		assertEquals("2", new PuzzleConfig(app, PuzzleConfig.configFileName, true).getStatusOf(PATH));
		// Two right answers at 2000 each raise the record by 4000.
		assertEquals(record + 4000, StatsPrefs.getCrosswordRecord(app));
		assertEquals(1, StatsPrefs.getHammersCount(app)); // no wrong answers
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		assertEquals(game.getString(R.string.completed_text), ((TextView) done.findViewById(R.id.text)).getText().toString());
		// The answer counts are stored on destroy and must count the session once.
		controller.pause().stop().destroy(); // the solved session's two answers are counted once
		assertEquals(2, StatsPrefs.getTriviaAnswered(app));
		assertEquals(2, StatsPrefs.getTriviaTotalAnswered(app));
	}

	@Test
	public void multipleChoiceRightThenTrueFalseWrongHalvesAndLeavesAStone() {
		MainActivity game = open();
		tap(game, 39);
		answerChoice("7 times 8", 1); // B
		assertEquals(39, game.boardAdapter.getEinsteinIndex());
		// A right answer at this level earns 1000.
		assertPoints(game, 1000);

		tap(game, 40);
		answerChoice("17 is a prime", 1); // False; the answer is True
		// A wrong answer halves 1000 to 500; cell 40 reads "1" and the detective stays on 39.
		assertPoints(game, 500);
		assertEquals("1", game.boardAdapter.cells[40]);
		assertEquals("3", game.boardAdapter.cells[39]);
		assertEquals(39, game.boardAdapter.getEinsteinIndex());
	}

	@Test
	public void tapAwayFromTheDetectiveDoesNothing() {
		MainActivity game = open();
		Dialog before = ShadowDialog.getLatestDialog();
		// Only cells next to the detective open a question; 67 is 18 cells from 49, so no dialog
		// appears and the cell keeps "2".
		tap(game, 67); // two rows below
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(49, game.boardAdapter.getEinsteinIndex());
		assertEquals("2", game.boardAdapter.cells[67]);
	}

	@Test
	public void hammerBreaksTheAdjacentStone() {
		// One hammer lets the stone at 48, next to 49, be broken.
		StatsPrefs.setHammersCount(app, 1);
		MainActivity game = open();
		assertEquals("4", game.boardAdapter.cells[48]);
		tap(game, 48);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Confirming moves the detective onto 48, uses the hammer and shows "0x" in HammerNo.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(48, game.boardAdapter.getEinsteinIndex());
		assertEquals("3", game.boardAdapter.cells[48]);
		assertEquals("0", game.boardAdapter.cells[49]);
		assertEquals(0, StatsPrefs.getHammersCount(app));
		assertEquals("0x", ((TextView) game.findViewById(R.id.HammerNo)).getText().toString());
		assertPoints(game, 0); // breaking is no answer
	}

	@Test
	public void reopeningRestoresTheSavedBoard() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, tabIntent()).setup();
		tap(first.get(), 58);
		answerText("Big Apple", "New York");
		// Destroying stores the board, which the reopen below must load, since the fresh intent
		// has no saved cells.
		first.pause().stop().destroy();

		// A fresh intent from the tab carries the asset puzzle without saved cells, as in the app.
		Intent again = tabIntent();
		assertNull(((PuzzleState) again.getSerializableExtra("codewordObj")).getSavedCells());
		MainActivity game = Robolectric.buildActivity(MainActivity.class, again).setup().get();
		assertEquals(58, game.boardAdapter.getEinsteinIndex());
		assertEquals("3", game.boardAdapter.cells[58]);
		assertEquals("0", game.boardAdapter.cells[49]);
	}

	@Test
	public void restartMenuResetsAndSolvedMenuLocks() {
		MainActivity game = open();
		tap(game, 58);
		answerText("Big Apple", "new york");
		assertPoints(game, 2000);

		// Restart sets points to 0, puts the detective back on 49 and cell 58 back to "2".
		shadowOf(game).clickMenuItem(R.id.RICOMINCIA);
		idle();
		assertPoints(game, 0);
		assertEquals(49, game.boardAdapter.getEinsteinIndex());
		assertEquals("2", game.boardAdapter.cells[58]);
		assertEquals("3", game.boardAdapter.cells[49]);
		tap(game, 58); // a replay earns half: multiplier 500
		answerText("Big Apple", "new york");
		assertPoints(game, 1000);

		shadowOf(game).clickMenuItem(R.id.RISOLTO);
		idle();
		// The solved menu sets status "2" and locks board input.
		assertEquals("2", new PuzzleConfig(app, PuzzleConfig.configFileName, true).getStatusOf(PATH));
		Dialog before = ShadowDialog.getLatestDialog();
		tap(game, 67); // next to the detective, but input is locked
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(58, game.boardAdapter.getEinsteinIndex());
	}

	/** Opens the first 9x9 puzzle through the easy tab, as ListPuzzleActivity and Tab0Activity join them. */
	private Intent tabIntent() {
		// The list labels go to the tab as the list9 extra.
		String[] labels = new PuzzleConfig(app, PuzzleConfig.configFileName, true).loadPuzzleLists().getLabels();
		Tab0Activity tab = Robolectric.buildActivity(Tab0Activity.class, new Intent(app, Tab0Activity.class).putExtra("list9", labels)).setup().get();
		GridView list = tab.findViewById(R.id.gridView9x9);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		idle();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PATH, ((PuzzleState) next.getSerializableExtra("codewordObj")).getLevel());
		return next;
	}

	private MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class, tabIntent()).setup().get();
	}

	private static void tap(MainActivity game, int pos) {
		GridView grid = game.findViewById(R.id.gridview);
		// getChildAt takes an index among visible children, so the first visible position is
		// subtracted from pos.
		View cell = grid.getChildAt(pos - grid.getFirstVisiblePosition());
		grid.performItemClick(cell, pos, grid.getItemIdAtPosition(pos));
		idle();
	}

	/** The question dialog just opened must be the expected one. */
	private static Dialog question(String asks) {
		// The latest dialog must be showing and its textView must contain the expected question.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.textView)).getText().toString().contains(asks));
		return d;
	}

	private static void answerText(String asks, String text) {
		Dialog d = question(asks);
		((EditText) d.findViewById(R.id.editText)).setText(text);
		ok(d);
	}

	private static void answerChoice(String asks, int index) {
		Dialog d = question(asks);
		// the code re-ids the radio buttons 0..5, so take them by position
		((RadioGroup) d.findViewById(R.id.choice_group)).getChildAt(index).performClick();
		ok(d);
	}

	private static void ok(Dialog d) {
		d.findViewById(R.id.dialogButtonOKWrn).performClick();
		idle();
		// A confirmed answer must close the dialog.
		assertFalse(d.isShowing());
	}

	private static void assertPoints(MainActivity game, int points) {
		// The points text is the points string followed directly by the number.
		assertEquals(game.getString(R.string.points) + points, ((TextView) game.findViewById(R.id.puntiText)).getText().toString());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
