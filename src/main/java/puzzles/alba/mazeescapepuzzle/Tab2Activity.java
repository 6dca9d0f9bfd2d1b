/*
 * Lists the 13x13 puzzle codes passed in the "list13" extra as a grid and launches MainActivity
 * with a chosen or stored puzzle. The hide-completed flag is shared with StatsPrefs: it is read in
 * onCreate and onResume, written by the checkbox, and handed to each new PuzzleGridAdapter. A
 * stored entry name for the 13x13 group drives both the scroll button target and the resume
 * button, whose row is collapsed when no entry exists. A grid pick loads the puzzle, sets its
 * PuzzleConfig level status, saves it as the group's entry, then starts the game.
 */
package puzzles.alba.mazeescapepuzzle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.app.NavUtils;
import puzzles.alba.mazeescapepuzzle.grid.PuzzleGridAdapter;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleLoader;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

public class Tab2Activity extends AdsActivity {
    Context context=null;
    GridView gridView;
    PuzzleGridAdapter adapter;
    Button resumeButton;
    /**
     * Grid index parsed from the stored entry name; 0 unless that parse succeeds.
     */
    int scrollPosition=0;
    private Button scrollButton;
    /**
     * Kept in step with the checkbox and StatsPrefs, and passed to every adapter this class
     * builds.
     */
    private boolean hideCompleted;
    /**
     * Codes from the "list13" extra; the array each adapter is rebuilt from.
     */
    String[] codes;
    CheckBox checkBox;
    @Override
    public void onBackPressed() {
        // Navigation errors are ignored so super.onBackPressed still runs afterwards.
        try{
            NavUtils.navigateUpFromSameTask(this);
        }catch(Exception e){}
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.list_13x13);
        gridView = (GridView)findViewById(R.id.gridView13x13);
        checkBox=findViewById(R.id.checkBox1);
        codes = (String[])  getIntent().getSerializableExtra("list13");

        // A failure here leaves hideCompleted false and the checkbox unchanged, but the grid is
        // still filled.
        try {
            hideCompleted = StatsPrefs.isCompleted(context);
            checkBox.setChecked(hideCompleted);
        }catch (Exception e){
            e.printStackTrace();
        }
        adapter = new PuzzleGridAdapter(this, codes,  hideCompleted, "13x13");
        gridView.setAdapter(adapter);
        gridView.refreshDrawableState();

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCompleted = checkBox.isChecked();
                StatsPrefs.setCompleted(context, hideCompleted);
                gridView.invalidate();
                // Replacing the field keeps the item click listener, which reads adapter at click
                // time, in line with the grid shown.
                adapter = new PuzzleGridAdapter(context, codes, hideCompleted, "13x13");
                gridView.setAdapter(adapter);
            }
        });

        String entryName = StatsPrefs.getEntryName(context, "13x13");

        scrollPosition=0;
        try {
            // A name like a_b_7 gives 7; a shorter name or non-numeric third part throws before
            // the scroll button is found, so it is left unwired and the error is printed.
            scrollPosition = Integer.parseInt(entryName.split("_")[2]);
            scrollButton=(Button)findViewById(R.id.scroll);
            scrollButton.setText(getString(R.string.scroll));
            scrollButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Selects one past the parsed index: scrollPosition 7 selects position 8.
                        gridView.setSelection(scrollPosition+1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only with a stored entry is the resume button labelled and wired; otherwise its row gets
        // zero height.
        if(!entryName.equals("")){
            resumeButton=(Button)findViewById(R.id.playBtn13);
            resumeButton.setText(getString(R.string.restart)+entryName);
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PuzzleLoader levelLoader = new PuzzleLoader(context);
                    // Loads the puzzle from the string stored for this group; status and saved
                    // entry are left as they are.
                    PuzzleState puzzle = levelLoader.loadAssetPuzzle(StatsPrefs.getStoredString(context, "13x13"));
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setComponent(new ComponentName("puzzles.alba.mazeescapepuzzle", "puzzles.alba.mazeescapepuzzle.MainActivity"));
                    i.putExtra("codewordObj", puzzle);
                    startActivityWithAd(i);
                }
            });
        }else{
            LinearLayout layout13 = (LinearLayout) findViewById(R.id.layout13);
            layout13.getLayoutParams().height = 0;
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter field so the position maps to the code shown at that spot under
                // the current filter setting.
                String entryCode = adapter.getCodeAt(position);
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setComponent(new ComponentName("puzzles.alba.mazeescapepuzzle", "puzzles.alba.mazeescapepuzzle.MainActivity"));
                PuzzleLoader levelLoader = null;
                PuzzleConfig puzzleConfig=null;
                // If loading, status marking or saving fails, the update toast appears instead of
                // the game.
                try {
                    levelLoader = new PuzzleLoader(parent.getContext());
                    PuzzleState puzzle = levelLoader.loadAssetPuzzle(entryCode);  //la mappa
                    i.putExtra("codewordObj", puzzle);
                    puzzleConfig =  new PuzzleConfig(parent.getContext(), PuzzleConfig.configFileName, true);
                    puzzleConfig.setStatus(puzzle.getLevel(),"1"); //lo status diventa 1
                    StatsPrefs.saveEntry(context, "13x13", entryCode, puzzle.getMoves());
                    startActivityWithAd(i);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.update), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Re-reading the flag and setting a fresh adapter lets stored changes made elsewhere show
        // once the screen is visible again.
        hideCompleted = StatsPrefs.isCompleted(context);
        adapter = new PuzzleGridAdapter(this, codes, hideCompleted, "13x13");
        checkBox.setChecked(hideCompleted);
        gridView.invalidateViews();
        gridView.invalidate();
        gridView.setAdapter(adapter);
    }
}
