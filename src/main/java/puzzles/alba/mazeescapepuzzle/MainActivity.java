/*
 * Runs one maze-escape puzzle: the player's marker moves between grid cells, and entering a new
 * cell usually means answering a trivia question first. The puzzle comes in through the launching
 * intent, and its saved cell states are restored from PuzzleConfig when present. Each cell tap
 * goes through CellClickListener, which either moves the marker directly, offers a hammer to clear
 * a cell, or opens showQuestionDialog. The dialog's buttons call applyAnswer or onWrongAnswer,
 * which change the score, the board cells and the saved progress. Reaching a cell next to a door
 * ends the puzzle through onPuzzleSolved, and onDestroy writes session answer statistics to
 * StatsPrefs unless the solve already did so.
 */
package puzzles.alba.mazeescapepuzzle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import puzzles.alba.mazeescapepuzzle.grid.MazeGridAdapter;
import puzzles.alba.mazeescapepuzzle.grid.TextRowAdapter;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;

/**
 * The class reads its cells, scores and answer counts as shared mutable fields, so the click
 * listener, dialogs and timer callbacks all act on the same state on the UI thread.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends AdsActivity {

    /**
     * Number of games started before this one, read in onCreate; it picks the promoted title and
     * icon and decides whether an ad is shown after a reset.
     */
    static long launchCount;
    /**
     * Points granted per difficulty step of a correct answer; set to 0 once the puzzle is solved
     * or revealed, and to 500 after a restart.
     */
    public int scoreMultiplier = 1000;
    GridView gridView;
    ListView messageList;
    ArrayAdapter<String> messageAdapter;
    MazeGridAdapter boardAdapter;
    PuzzleState currentPuzzle;
    PuzzleConfig puzzleStore;
    /**
     * Session answer counts, added to the stored trivia statistics either by onPuzzleSolved or by
     * onDestroy, never both.
     */
    int correctCount = 0;
    int wrongCount = 0;
    boolean needsReset = false;
    int points = 0;
    KeyboardView keyboardView;
    /**
     * Last remaining time reported by the penalty timer's tick.
     */
    private long remainingMillis;
    private ListView clueList;
    /**
     * Pixel size available for the board: screen width in portrait, screen height minus a fixed
     * allowance in landscape.
     */
    private int boardWidth;
    private PenaltyTimer penaltyTimer;
    private TextView pointsView;
    private TextView hammerView;
    private String hideClues;
    private HashMap<String, String> questionMap;
    private AdView adView;
    private Context appContext;
    private Toolbar toolbar;
    private boolean isLandscape;
    /**
     * Read from the crossword size preference and subtracted from boardWidth to give cellSpace;
     * falls back to 1 if the preference can't be parsed.
     */
    private int margin;
    /**
     * Cell value that marks the player's current position on the board.
     */
    private static int selectedState = 3;
    private int cellSpace = 0;
    /**
     * Guards onPuzzleSolved so stored statistics and the record are updated at most once per
     * puzzle.
     */
    private boolean solved = false;
    private boolean timerStarted = false;
    /**
     * Each time this period runs out, PenaltyTimer halves the points and starts again.
     */
    private long timeLimit = 90000; // millis = 90 sec

    /**
     * Grid index of the player's marker, kept in step with the adapter's Einstein index; -1 until
     * the adapter supplies it.
     */
    private int selectedCell = -1;
    private int gridSize = 11;
    /**
     * False once the puzzle is solved or revealed, so later taps only start the timer and then
     * return.
     */
    private boolean inputEnabled;
    private int iconResource;
    /**
     * Display text and store link for the promoted title, chosen from launchCount.
     */
    private String[] promoInfo;

    /**
     * Determines how many points, movement onto the cell grants
     */
    private void applyAnswer(String answer, int idcella, boolean destroyStone) {
        // Hammer moves pass true here, so clearing a cell moves the player without scoring or
        // counting a correct answer.
        if (!destroyStone) {
            // determine incremental amount of level
            int difficultyBonus = Integer.valueOf(answer) + 1;
            points += scoreMultiplier * difficultyBonus;
            showMessages(new String[]{getString(R.string.correct_answer)}, messageList, false);
            pointsView.setText(getString(R.string.points) + points);
            correctCount++;
        }

        // A door index above zero means the entered cell touches a door, which ends the puzzle:
        // the door cell becomes state 6, the level is stored as status "2" and input is turned
        // off.
        int doorIndex = boardAdapter.findAdjacentDoor(idcella, gridSize);
        if (doorIndex > 0) {
            boardAdapter.cells[doorIndex] = Integer.toString(6); // stato
            puzzleStore.setStatus(currentPuzzle.getLevel(), "2");
            inputEnabled = false;
            // The timer is only cancelled if a tap has started it.
            if (timerStarted)
                penaltyTimer.cancel();

            // The dialog shows the promoted title's text, and its icon opens the matching store
            // link.
            createCompletedDialog(appContext,
                    getResources().getString(R.string.completed_text), R.drawable.victory,
                    promoInfo[0], promoInfo[1], iconResource).show();
            onPuzzleSolved();
            saveProgress();
        }
        // The move is applied even on the winning step: the old cell is cleared to 0, the new cell
        // gets the player state, and the Einstein index follows it.
        boardAdapter.setCell(selectedCell, 0);
        boardAdapter.setCell(idcella, selectedState);
        boardAdapter.setEinsteinIndex(idcella);
        boardAdapter.setAnimationEnabled(true);
        selectedCell = idcella;
    }

    /**
     * Stores the current cell states inside the puzzle object, keyed by its solution string, so
     * onCreate can restore them; any failure is only printed.
     */
    private void saveProgress() {
        try {
            String key = currentPuzzle.getSolution();
            currentPuzzle.saveCells(boardAdapter.cells);
            puzzleStore.saveObject(key, currentPuzzle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Determines how many points, wrong answer affects
     */
    private void onWrongAnswer(int index, String answer, boolean halveCells) {

        // halveCells is true for a wrong submitted answer; scores of 100 or less aren't halved, so
        // 90 stays 90 while 1000 becomes 500.
        if (halveCells) {
            if (points > 100) {
                points = points / 2;
            }
        } else {
            // A cancelled question costs a quarter, rounded down: 1000 becomes 1000 - 250 = 750,
            // and 3 stays 3 because 3 / 4 is 0.
            points = points - points / 4;
        }
        wrongCount++;

        showMessages(
                new String[]{getString(R.string.wrong_Answer) + answer + ")"},
                messageList, false);
        pointsView.setText(getString(R.string.points) + points);
        boardAdapter.setAnimationEnabled(false);
        // The player stays put, and the cell that was asked about is set to 1, which later taps
        // treat as a cell a hammer can clear.
        boardAdapter.setCell(selectedCell, selectedState);
        boardAdapter.setCell(index, 1);
        gridView.invalidateViews();
        // Resetting the adapter after invalidating views makes the grid rebuild every cell from
        // the updated states.
        gridView.setAdapter(boardAdapter);
        saveProgress();
    }

    /**
     * Rotates through four promoted titles by launchCount % 4, so launch 5 gives case 1; a
     * negative count gives a negative remainder, so no case matches and null is returned.
     */
    public String[] getPromoInfo(int launchCount) {
        String[] retArray = new String[2];
        switch (launchCount % 4) {
            case 0:
                retArray[0] = getString(R.string.scramble_master);
                retArray[1] = "market://details?id=com.scramblemaster" + "&rdid=" + "com.scramblemaster";
                return retArray;
            case 1:
                retArray[0] = getString(R.string.fill_it_in);
                retArray[1] = "market://details?id=com.fillinappenfree" + "&rdid=" + "com.fillinappenfree";
                return retArray;
            case 2:
                retArray[0] = getString(R.string.fill_it_in_numbers);
                retArray[1] = "market://details?id=com.fillinnumappfree" + "&rdid=" + "com.fillinnumappfree";
                return retArray;
            case 3:
                retArray[0] = getString(R.string.crucipuzzle_str);
                retArray[1] = "market://details?id=com.wordfindfree" + "&rdid=" + "com.wordfindfree";
                return retArray;

        }
        return null;
    }

    /**
     * Uses the same % 4 rotation as getPromoInfo so the icon matches the promoted text; returns -1
     * when no case matches.
     */
    public int getPuzzleIcon(long launchCount) {
        switch ((int) (launchCount % 4)) {
            case 0:
                return R.drawable.scramble_60;
            case 1:
                return R.drawable.fill_in_60;
            case 2:
                return R.drawable.fill_in_num_60;
            case 3:
                return R.drawable.word_find_60;
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Progress is saved before leaving; navigation errors are swallowed so the back press
        // still falls through to the default handling.
        saveProgress();

        try {
            NavUtils.navigateUpFromSameTask(this);
        } catch (Exception ex) {
        }
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Counts this launch; if the stored count can't be read, 2 is used, which keeps the
            // first-run help dialog from showing.
            try {
                launchCount = StatsPrefs.getPlayedSinceOpened(this);
                StatsPrefs.setPlayedSinceOpened(this, launchCount + 1);
            } catch (Exception ex) {
                launchCount = 2;
            }

            // The timer is created here but only started by the first cell tap in
            // CellClickListener.
            penaltyTimer = new PenaltyTimer(appContext, timeLimit, 1000);
            inputEnabled = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // The how-to-play dialog only appears when StatsPrefs reports a launch count of 1 and
            // no game has been played since opening.
            if (StatsPrefs.launchCount == 1 && launchCount == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.how_to_play_title)
                        .setMessage(
                                Html.fromHtml(getString(R.string.how_to_play)))
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
            setContentView(R.layout.activity_main);
            // Temporary width; it is recomputed below once the layout for the current orientation
            // is set.
            boardWidth = getWindowManager().getDefaultDisplay().getWidth() - 7;
            appContext = this;
            iconResource = getPuzzleIcon(launchCount);
            promoInfo = getPromoInfo((int) launchCount);
            try {
                // The trivia map is loaded in the same try, so it stays unset if the size
                // preference fails to parse.
                margin = Integer.valueOf(StatsPrefs.getCrosswordSize(this));
                questionMap = Utils.loadTrivia(appContext);
            } catch (Exception ex) {
                margin = 1;
            }
            puzzleStore = new PuzzleConfig(this,
                    PuzzleConfig.configFileName, true);
            // Auto-orientation preference
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Portrait / landscape layout
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_main);
                boardWidth = getWindowManager().getDefaultDisplay().getWidth() - 5;
                cellSpace = boardWidth - margin;
                isLandscape = false;
            } else {
                setContentView(R.layout.activity_main_landscape);
                boardWidth = getWindowManager().getDefaultDisplay().getHeight() - 137;
                isLandscape = true;
                LinearLayout ll = ((LinearLayout) findViewById(R.id.LayoutMain));
                ll.getLayoutParams().height = boardWidth;
                ll.getLayoutParams().width = boardWidth + 10;
                cellSpace = boardWidth - margin;
            }
            try {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("F3FAF9453766C705A639BCAB7E8FA66B");
                AdRequest request = builder
                        .build();
                adView.loadAd(request);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            messageList = (ListView) findViewById(R.id.listView1);
            try {
                toolbar = findViewById(R.id.toolbar_main);
                toolbar.setTitleTextColor(Color.WHITE);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                toolbar.setNavigationIcon(R.drawable.ic_action_back);
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_overflow);
                toolbar.setOverflowIcon(icon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A missing puzzle throws into the outer catch, which prints the stack trace and skips
            // the rest of the screen setup.
            currentPuzzle = (PuzzleState) getIntent().getSerializableExtra(
                    "codewordObj");
            if (currentPuzzle != null) {
                setTitle(currentPuzzle.getTitle());
            } else {
                throw new Exception();
            }
            // The size string sets the column count; a non-numeric size also ends setup through
            // the outer catch.
            gridSize = Integer.parseInt(currentPuzzle.getSize());
            try {
                hideClues = currentPuzzle.getHideClues();
            } catch (Exception ex) {
                hideClues = "0";
            }
            // Set up points
            pointsView = (TextView) findViewById(R.id.puntiText);
            String points_text = getString(R.string.points);
            pointsView.setText(points_text + "0");
            hammerView = (TextView) findViewById(R.id.HammerNo);
            hammerView.setText(StatsPrefs.getHammersCount(appContext)
                    + "x");
            gridView = (GridView) findViewById(R.id.gridview);
            gridView.setFocusable(true);
            gridView.setFocusableInTouchMode(true);
            // The clue list exists only in the landscape layout; its height is boardWidth less
            // 10%, and a hideClues value of "1" hides it.
            if (isLandscape) {
                clueList = (ListView) findViewById(R.id.clueList2);
                ArrayList<String> defArrayList = new ArrayList<>();
                TextRowAdapter listAdapter = new TextRowAdapter(
                        MainActivity.this, R.layout.definizione,
                        defArrayList, false);
                clueList.setAdapter(listAdapter);
                ViewGroup.LayoutParams params = clueList.getLayoutParams();
                params.height = boardWidth - (int) (boardWidth * 0.1);
                if (hideClues.equals("1")) {
                    clueList.setVisibility(View.GONE);
                }
            }
            boardAdapter = new MazeGridAdapter(this, currentPuzzle);
            // The adapter places the player's marker, so selectedCell is read from it rather than
            // assumed.
            selectedCell = boardAdapter.getEinsteinIndex();
            // Restore saved state
            try {
                // Saved progress is looked up by the solution string, the same key saveProgress
                // uses; with nothing saved, the adapter keeps its initial cells.
                PuzzleState puzzleStatus = puzzleStore.loadSavedProgress(currentPuzzle.getSolution());
                String[] cells = (puzzleStatus != null) ? puzzleStatus.getSavedCells() : null;
                if (cells != null) {
                    boardAdapter.copyCells(puzzleStatus.getSavedCells());
                    boardAdapter.setCells(puzzleStatus.getSavedCells());
                    selectedCell = boardAdapter.getEinsteinIndex();
                    gridView.invalidate();
                    // A stored status of "2" marks the level as finished, so the restored board is
                    // shown read-only with no further scoring.
                    if (puzzleStore.getStatusOf(currentPuzzle.getLevel())
                            .equals("2")) {
                        gridView.invalidateViews();
                        gridView.setAdapter(boardAdapter);
                        penaltyTimer.cancel();
                        solved = true;
                        scoreMultiplier = 0;
                        inputEnabled = false;
                    }
                }
            } catch (Exception ex) {
            }
            gridView.invalidateViews();
            showMessages(
                    new String[]{getString(R.string.first_msg)},
                    messageList, false);
            gridView.setAdapter(boardAdapter);
            // Column width and grid height depend on cellSpace, which was set for the chosen
            // orientation above.
            resizeGrid(gridSize);
            gridView.setOnItemClickListener(new CellClickListener());
            gridView.setOnTouchListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
        // Adds this session's answers to the stored totals, unless onPuzzleSolved already added
        // them.
        long answered = StatsPrefs.getTriviaAnswered(appContext) + (solved ? 0 : correctCount);
        long totalAnswered = (solved ? 0 : wrongCount + correctCount)
                + StatsPrefs.getTriviaTotalAnswered(appContext);
        StatsPrefs.setTriviaAnswered(appContext, answered);
        StatsPrefs.setTriviaTotalAnswered(appContext, totalAnswered);
        // The percentage is only rewritten when there is at least one answer, which avoids
        // dividing by zero.
        if (totalAnswered != 0)
            StatsPrefs.setTriviaRightPercent(appContext,
                    (answered * 100) / (totalAnswered));
        // This branch puts the board back to its initial cells and, after more than five launches,
        // may show an ad.
        if (needsReset) {

            boardAdapter.initCells();
            gridView.invalidateViews();
            gridView.setAdapter(boardAdapter);
            showMessages(
                    new String[]{getString(R.string.try_again)},
                    messageList, false);
            needsReset = false;
            hideKeyboard();
            if (launchCount > 5) {
                maybeShowAd(true);
            }
        }
        // Progress is saved again on destroy, but only when a non-empty solution key was read.
        if (currentPuzzle != null) {
            String key = "";
            try {
                key = currentPuzzle.getSolution();
                currentPuzzle.saveCells(boardAdapter.cells);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!key.equals("")) {
                try {
                    puzzleStore.saveObject(key, currentPuzzle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        try {
            questionMap = null;
            boardAdapter = null;
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cancelling the timer keeps its callbacks from changing points after the screen is gone.
        if (timerStarted)
            penaltyTimer.cancel();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        String[] newText = {"Ok, Riprova"};
        switch (id) {
            // Restart resets the board, score, timer and input, and lowers the multiplier to 500,
            // so a replay earns half as much per answer as the first attempt.
            case R.id.RICOMINCIA:
                penaltyTimer.cancel();
                timerStarted = false;
                points = 0;
                scoreMultiplier = 500;
                inputEnabled = true;
                boardAdapter.initCells();
                // After initCells the player's start position is read back from the adapter.
                selectedCell = boardAdapter.getEinsteinIndex();
                gridView.invalidateViews();
                gridView.setAdapter(boardAdapter);
                newText[0] = getString(R.string.try_again);
                showMessages(newText, messageList, false);
                pointsView.setText(getString(R.string.points) + points);
                return false;
            case R.id.COMMENTI:
                if (currentPuzzle != null)
                    Utils.createFeedbackDialog(this,
                            getString(R.string.anything_wrong),
                            currentPuzzle.getLevel(), "")
                            .show();
                return false;
            // Reveal marks the level as finished with status "2", stops scoring and blocks input;
            // the ad helper is asked to show an ad.
            case R.id.RISOLTO:// SOLUZIONE
                if (currentPuzzle != null) {
                    gridView.invalidateViews();
                    scoreMultiplier = 0;
                    gridView.setAdapter(boardAdapter);
                    puzzleStore.setStatus(currentPuzzle.getLevel(), "2");
                    maybeShowAd(true);
                    inputEnabled = false;
                }

                return false;
            case android.R.id.home:
                // Saves before onBackPressed, which saves again and navigates up.
                saveProgress();
                onBackPressed();
                return true;
            case R.id.HELP:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.how_to_play_title)
                        .setMessage(
                                Html.fromHtml(getString(R.string.how_to_play)))
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_info)
                        .show();
                return false;
        }
        return false;
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Shows the pop-up question dialog, for movement onto a particular cell
     *
     * @param typeChar     the question type
     * @param typeString   the question type string
     * @param question     the question text
     * @param answer       the correct answer
     * @param choices      the multiple-choice answers, separated by hash ('#')
     * @param puzzleLevel  the question level 0, 1, 2, etc
     * @param selectedCell the grid cell index
     * @param context      the current context
     */
    public Dialog showQuestionDialog(String typeChar, String typeString,
                                     String question, String answer, String choices,
                                     String puzzleLevel, final int selectedCell, final Context context) {
        // The dialog's listeners call back into this activity, so scoring and board changes happen
        // in applyAnswer and onWrongAnswer.
        final Dialog dialog = new Dialog(context,
                R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_question);
        final EditText editText = dialog.findViewById(R.id.editText);
        final RadioGroup radioGroup = dialog.findViewById(R.id.choice_group);
        final RadioButton radioTrue = dialog.findViewById(R.id.radioButton0);
        final RadioButton radioFalse = dialog.findViewById(R.id.radioButton1);
        final RadioButton[] buttonList = new RadioButton[6];
        buttonList[0] = radioTrue;
        buttonList[1] = radioFalse;
        buttonList[2] = dialog.findViewById(R.id.radioButton2);
        buttonList[3] = dialog.findViewById(R.id.radioButton3);
        buttonList[4] = dialog.findViewById(R.id.radioButton4);
        buttonList[5] = dialog.findViewById(R.id.radioButton5);
        // Each radio button's id is set to its index, so getCheckedRadioButtonId later returns 0
        // to 5 and can be compared with a letter offset; all six start hidden and disabled.
        for (int currentDot = 0; currentDot < buttonList.length; currentDot++) {
            try {
                buttonList[currentDot].setText("");
                buttonList[currentDot].setEnabled(false);
                buttonList[currentDot].setVisibility(View.GONE);
                buttonList[currentDot].setId(currentDot);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        final TextView questionView = dialog
                .findViewById(R.id.textView);
        // Semicolons in question text are shown as commas, since commas separate the fields of the
        // trivia record.
        questionView.setText(question.replace(";", ","));
        final TextView typeView = dialog
                .findViewById(R.id.type);
        typeView.setText(typeString);
        // "V" is a true/false question and "M" a multiple-choice one; any other type uses free
        // text entry.
        if (!(typeChar.equals("V") || typeChar.equals("M"))) {

            radioGroup.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
            if (typeChar.equals("V")) {
                radioTrue.setEnabled(true);
                radioTrue.setText(R.string.True);
                radioFalse.setEnabled(true);
                radioFalse.setText(R.string.False);
                buttonList[0].setVisibility(View.VISIBLE);
                buttonList[1].setVisibility(View.VISIBLE);
            } else {
                // Choices are separated by '#'; beyond six choices the button lookup throws, the
                // error is printed, and the extra choice is skipped.
                String[] multipleChoices = choices.split("#");
                for (int currentButton = 0; currentButton < multipleChoices.length; currentButton++) {
                    try {
                        buttonList[currentButton]
                                .setText(Utils.capitalize(multipleChoices[currentButton]).replace(";", ","));
                        buttonList[currentButton].setVisibility(View.VISIBLE);
                        buttonList[currentButton].setEnabled(true);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } // end for
            }
        }
        Button dialogButtonCancel = dialog
                .findViewById(R.id.dialogButtonCancel);
        final Button dialogButton = dialog
                .findViewById(R.id.dialogButtonOKWrn);

        // Cancelling counts as a wrong answer with the quarter penalty rather than the halving
        // one.
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWrongAnswer(selectedCell, answer, false);
                dialog.dismiss();

            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = editText.getText();
                if (!(typeChar.equals("V") || typeChar.equals("M"))) {

                    radioGroup.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    // Case and spaces are ignored, so "New York" matches a stored answer of
                    // "newyork".
                    String entered = editable.toString().toLowerCase()
                            .replace(" ", "");
                    if (entered.equals(answer.toLowerCase().replace(" ", ""))) {
                        // correctAnswer
                        applyAnswer(puzzleLevel, selectedCell, false);
                    } else {
                        onWrongAnswer(selectedCell, answer,
                                true);
                    }
                } else {
                    if (typeChar.equals("V")) {
                        // An answer of "V" expects the True button and "F" the False button; any
                        // other answer value matches neither check, so no score change is made
                        // before the dialog closes.
                        if (answer.equals("V")) {
                            if (radioTrue.isChecked()) {
                                applyAnswer(puzzleLevel, selectedCell, false);
                            } else
                                onWrongAnswer(selectedCell, answer,
                                        true);
                        }
                        if (answer.equals("F")) {
                            if (radioFalse.isChecked()) {
                                applyAnswer(puzzleLevel, selectedCell, false);
                            } else
                                onWrongAnswer(selectedCell, answer,
                                        true);
                        }
                    } else {
                        // The first letter of the answer gives the option index: "c" becomes 'C' -
                        // 'A' = 2, matched against the id set on the third radio button.
                        char myAnswer = answer.replace(" ", "").toUpperCase()
                                .charAt(0);
                        int checkedRadioButton = myAnswer - 'A';
                        if (checkedRadioButton == radioGroup.getCheckedRadioButtonId()) {
                            applyAnswer(puzzleLevel, selectedCell, false);
                        } else {
                            // On a wrong choice, the correct option's text is shown in the
                            // message, taken from the group child at that index.
                            RadioButton correctRadioButton = ((RadioButton) radioGroup
                                    .getChildAt(checkedRadioButton));
                            onWrongAnswer(
                                    selectedCell,
                                    " " + correctRadioButton.getText(),
                                    true);
                        }

                    }
                }
                // Done after every outcome so the board shows the new cell states and they are
                // saved before the dialog closes.
                gridView.invalidateViews();
                gridView.setAdapter(boardAdapter);
                saveProgress();
                dialog.dismiss();

            }
        });
        // The dialog can't be dismissed by back or outside taps, so every question ends through
        // one of its two buttons.
        dialog.setCancelable(false);
        // The keyboard request is delayed 50 ms so it runs after the dialog is shown.
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);

            }
        }, 50);
        dialog.show();
        return dialog;
    }

    /**
     * Hide keyboard view
     */
    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    /**
     * Resize grid to given number of columns
     *
     * @param dimension number of columns
     */
    public void resizeGrid(int dimension) {
        // Cells are square: a cellSpace of 1075 with 11 columns gives 97-pixel cells and a grid
        // height of (11 + 5) * 97 = 1552 pixels.
        if (gridView != null) {
            // Calculate dimensions, adapt to screen layout
            gridView.setNumColumns(dimension);
            int childWidth = cellSpace / dimension;
            int childHeight = cellSpace / dimension;
            gridView.setColumnWidth(childWidth);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.getLayoutParams().height = (gridSize + 5) * childHeight;
            boardAdapter.setCellSize(childHeight);
        }
    }

    /**
     * A new adapter replaces the list contents, so each call shows only the given messages; in
     * portrait the list is also set to the board width.
     */
    public void showMessages(String[] message, ListView myListView,
                             boolean hasHtml) {
        // Resize layout if not in landscape mode
        ArrayList<String> defArrayList = new ArrayList<>();
        defArrayList.addAll(Arrays.asList(message));
        messageAdapter = new TextRowAdapter(MainActivity.this,
                R.layout.definizione, defArrayList, hasHtml);
        if (!isLandscape) {
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            params.width = boardWidth;
            myListView.setLayoutParams(params);
        }
        myListView.invalidateViews();
        myListView.setAdapter(messageAdapter);

    }

    /**
     * url is the text shown under the image and cwDL is the link opened by the icon button.
     */
    public Dialog createCompletedDialog(Context mContext, String text,
                                        int imageResourceId, String url, final String cwDL, int iconResource) {
        final Dialog dialog = new Dialog(mContext,
                R.style.Custom_Dialog);
        dialog.setContentView(R.layout.custom_dialog);
        TextView textView = dialog.findViewById(R.id.text);
        textView.setText(text);
        ImageView thumbImage = dialog
                .findViewById(R.id.image);
        thumbImage.setImageResource(imageResourceId);
        ImageButton iconImage = dialog
                .findViewById(R.id.imageButton1);
        iconImage.setImageResource(iconResource);
        iconImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cwDL));
                startActivity(browserIntent);
            }
        });

        TextView textView1 = dialog
                .findViewById(R.id.text1);
        textView1.setText(Html.fromHtml(url));
        final Button dialogButton = dialog
                .findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also asks the ad helper to show an ad.
                maybeShowAd(true);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public void onPuzzleSolved() {
        // The solved flag makes later calls do nothing, so stored totals and the record aren't
        // added twice for one puzzle.
        if (solved == false) {
            solved = true;

            // The session score is added to the stored running record, not compared with it.
            if (points > 0) {
                long cwRecord = StatsPrefs.getCrosswordRecord(this);
                StatsPrefs.setCrosswordRecord(this, cwRecord + points);
            }
            scoreMultiplier = 0;
            long timesAnswered = correctCount + wrongCount;
            long allAnswered = StatsPrefs.getTriviaTotalAnswered(appContext)
                    + timesAnswered;
            StatsPrefs.setTriviaTotalAnswered(appContext, allAnswered);
            long countAnswered = StatsPrefs.getTriviaAnswered(appContext)
                    + correctCount;
            StatsPrefs.setTriviaAnswered(appContext, countAnswered);
            if (allAnswered != 0)
                StatsPrefs.setTriviaRightPercent(appContext,
                        (countAnswered * 100) / (allAnswered));
            // A hammer is awarded only for a solve with no wrong or cancelled answers.
            if (wrongCount == 0) {
                long hammersCount = StatsPrefs.getHammersCount(appContext);
                StatsPrefs.setHammersCount(appContext, hammersCount + 1);
                Toast.makeText(appContext, R.string.new_Hammer, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Repeats forever: each expiry halves the score and restarts the countdown, until something
     * calls cancel.
     */
    public class PenaltyTimer extends CountDownTimer {

        // millisInFuture - The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
        // countDownInterval - The interval along the way to receive onTick(long) callbacks.
        public PenaltyTimer(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Integer halving, so 7 points become 3 and 1 becomes 0.
            points = points / 2;
            pointsView.setText(getString(R.string.points) + points);
            this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
        }
    }

    /**
     * Handles each tap on the board: only cells next to the player can be entered, and what
     * happens depends on the tapped cell's state.
     */
    private class CellClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            try {
                // Tapping the player's own cell does nothing and doesn't start the timer.
                if (position == selectedCell) {
                    return;
                }
                // The penalty timer starts on the first tap of another cell, even when input is
                // already disabled.
                if (!timerStarted) {
                    timerStarted = true;
                    penaltyTimer.start();
                }
                if (!inputEnabled)
                    return;
                String questionString;
                String answerText;
                String puzzleLevel = "0";
                String typeString;
                long hammersCount = StatsPrefs.getHammersCount(appContext);
                // Cells not next to the player are ignored.
                if (!boardAdapter.isNextToEinstein(position, gridSize, true)) {
                    return;
                } else {
                    int cellValue = Integer.parseInt(boardAdapter.cells[position]);
                    // With hammers in stock, a cell of value 4 or 1 (1 is set after a wrong
                    // answer) can be cleared; the dialog is offered instead of a question.
                    if (hammersCount > 0 && (cellValue == 4 || cellValue == 1)) {
                        new AlertDialog.Builder(appContext)
                                .setMessage(
                                        getResources().getString(
                                                R.string.destroy_Stone)
                                                + "\n"
                                                + getResources().getString(
                                                R.string.dis_stone_body))
                                .setCancelable(true)
                                .setPositiveButton(
                                        getResources().getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // applyAnswer with destroyStone true moves the
                                                // player and checks for a door without scoring; the
                                                // stored hammer count is then lowered by one and
                                                // re-read for display.
                                                applyAnswer("0",
                                                        position, true);
                                                boardAdapter.setCell(
                                                        selectedCell, 0);
                                                boardAdapter.setCell(position,
                                                        selectedState);
                                                boardAdapter
                                                        .setEinsteinIndex(position);
                                                selectedCell = position;
                                                gridView.invalidateViews();
                                                gridView.setAdapter(boardAdapter);
                                                long hammers = StatsPrefs
                                                        .getHammersCount(appContext);
                                                StatsPrefs.setHammersCount(
                                                        appContext,
                                                        hammers - 1);
                                                hammers = StatsPrefs
                                                        .getHammersCount(appContext);
                                                hammerView
                                                        .setText(hammers + "x");
                                            }
                                        })
                                .setNegativeButton(
                                        getResources().getString(R.string.no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                return;
                                            }
                                        }).show();
                        return;
                    }
                    // Only cells of value 2 or 0 can be entered normally; other values block the
                    // move.
                    if (cellValue != 2 && cellValue != 0) {
                        return;
                    } else {
                        // Cells already answered are entered without a question.
                        if (boardAdapter.isAnswered(position)) {
                            boardAdapter.setCell(selectedCell, 0);
                            boardAdapter.setCell(position, selectedState);
                            boardAdapter.setEinsteinIndex(position);
                            selectedCell = position;
                            gridView.invalidateViews();
                            gridView.setAdapter(boardAdapter);
                            saveProgress();

                        } else {
                            String cellCode = boardAdapter.getCell(position);
                            // A cell code with no trivia entry can't be entered.
                            if (!questionMap.containsKey(cellCode))
                                return;
                            String quizObject = questionMap.get(cellCode);
                                // Pipes are turned into commas before splitting, so records may
                                // use either separator; the fields are type, question, answer,
                                // choices and an optional level tag.
                                quizObject = quizObject.replace("|", ",");
                                String quizPieces[] = quizObject
                                        .split(",");
                                typeString = quizPieces[0];
                                questionString = quizPieces[1];
                                answerText = quizPieces[2];
                                String choices = quizPieces[3];
                                try {
                                    // A level tag like "L2" gives "2"; a missing or malformed tag
                                    // leaves level "0".
                                    puzzleLevel = quizPieces[4].split("L")[1];
                                } catch (Exception e) {
                                    puzzleLevel = "0";
                                }
                                String typeChar = typeString;
                                int modePoints = Integer.valueOf(puzzleLevel)+1;
                                // Shown to the player only; with multiplier 1000 and level "1" the
                                // question is worth 1000 * 2 = 2000 points, the same sum
                                // applyAnswer adds.
                                int points = scoreMultiplier * modePoints;
                                typeString = getResources().getString(
                                        R.string.question_format, points,
                                        puzzleLevel);
                                showQuestionDialog(typeChar, typeString,
                                        questionString, answerText, choices,
                                        puzzleLevel, position,
                                        appContext);
                            }
                        }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
