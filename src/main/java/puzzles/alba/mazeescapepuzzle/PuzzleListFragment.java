/*
 * Shows the "special" puzzles as a grid and opens the chosen one in MainActivity. onCreateView
 * reads the stage entries from PuzzleConfig and builds a PuzzleGridAdapter from them. It then
 * wires a hide-completed checkbox, a scroll button, a replay button and the grid's item clicks.
 * The checkbox and item listeners share the gridAdapter and hideCompleted fields. StatsPrefs
 * carries the hide flag and the last opened puzzle between visits: opening a puzzle saves its code
 * and moves with saveEntry, and the next onCreateView reads them back for the replay and scroll
 * buttons.
 */
package puzzles.alba.mazeescapepuzzle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import puzzles.alba.mazeescapepuzzle.grid.PuzzleGridAdapter;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleLoader;
import puzzles.alba.mazeescapepuzzle.menu.MenuContent;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

public class PuzzleListFragment extends Fragment {

	GridView puzzleGrid;
	PuzzleGridAdapter gridAdapter;
	String[] puzzleEntries;
	private boolean hideCompleted;
	CheckBox hideCompletedBox;
	/**
	 * Set in onCreateView and null until then; every listener below reads it.
	 */
	Context context = null;
	private int scrollIndex;
	private Button scrollButton;
	Button playButton;

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Invalidate
			puzzleGrid.invalidate();
			puzzleGrid.setAdapter(gridAdapter);
			puzzleGrid.refreshDrawableState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Invalidate
			puzzleGrid.invalidate();
			puzzleGrid.setAdapter(gridAdapter);
			puzzleGrid.refreshDrawableState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
		context = getContext();
		
		// Inflate the layout containing a title and body text.
		View rootView = inflater.inflate(R.layout.list_super, container, false);
		
		PuzzleConfig config = new PuzzleConfig(rootView.getContext(),
				PuzzleConfig.configFileName, true);
		MenuContent menuContent = null;
		
		// If reading the puzzle lists throws, the config is rewritten for the current app version
		// and read once more; a second failure is not caught.
		try {
			menuContent = config.loadPuzzleLists();
		} catch (Exception e) {
			config.writeConfig(getResources().getString(R.string.app_version), true);
			menuContent = config.loadPuzzleLists();
		}
		
		hideCompletedBox = (CheckBox) rootView.findViewById(R.id.checkBox1);
		puzzleGrid = (GridView) rootView.findViewById(R.id.gridView9x9);
		
		
		// Each stage string has the form the adapter parses, code*priority*title*status.
		puzzleEntries = menuContent.getStages();
		try {
			hideCompleted = StatsPrefs.isCompleted(context);
			hideCompletedBox.setChecked(hideCompleted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// The level "special" is the StatsPrefs key under which the adapter stores how many
		// entries are completed.
		gridAdapter = new PuzzleGridAdapter(getContext(),
				puzzleEntries, hideCompleted,"special");
		puzzleGrid.setAdapter(gridAdapter);
		puzzleGrid.refreshDrawableState();

		// Persists the new flag and builds a fresh adapter, because the adapter filters completed
		// entries only when it is built.
		hideCompletedBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now checked
				if (hideCompletedBox.isChecked()) {
					hideCompleted = true;
				} else {
					hideCompleted = false;
				}
				StatsPrefs.setCompleted(context, hideCompleted);
				// Invalidate
				puzzleGrid.invalidate();
				gridAdapter = new PuzzleGridAdapter(context,
						puzzleEntries, hideCompleted,"special");
				puzzleGrid.setAdapter(gridAdapter);
			}
		});

		// saveEntry stores the opened puzzle's moves under special_name, so this is that value, or
		// empty if no puzzle was opened yet.
		String lastEntry = StatsPrefs.getEntryName(context,"special");
		
		scrollIndex = 0;
		// The third underscore-separated part of the stored value is the scroll target: with
		// "x_y_7" it is 7, and a click selects position 8. An empty or shorter value throws at the
		// split index, which leaves the scroll button unwired.
		try {
			scrollIndex = Integer.parseInt((lastEntry.split("_"))[2]);

			scrollButton = (Button) rootView
					.findViewById(R.id.scroll);
			scrollButton.setText(getString(R.string.scroll));
			scrollButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						puzzleGrid.setSelection(scrollIndex + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!lastEntry.equals("")) {
			playButton = (Button) rootView
					.findViewById(R.id.playBtn);
			playButton.setText(getString(R.string.restart_sp)+lastEntry);
			playButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reloads the puzzle code saved under the special key from assets, so the
					// replay starts from the asset state.
					PuzzleState puzzle = (new PuzzleLoader(context)).loadAssetPuzzle(StatsPrefs.getStoredString(context,"special"));
					
					Intent openPuzzle = new Intent(Intent.ACTION_MAIN);
					openPuzzle.setComponent(new ComponentName(
							"puzzles.alba.mazeescapepuzzle",
							"puzzles.alba.mazeescapepuzzle.MainActivity"));
					openPuzzle.putExtra("codewordObj",
							puzzle);
					startActivity(openPuzzle);
				}
			});
		} else {
			// Remove the height of the layout so that it occupies 0 space
			LinearLayout linlay = (LinearLayout) rootView
					.findViewById(R.id.layout1);
			linlay.getLayoutParams().height = 0;
		}

		// Attach the listener to the GridView, so that when a tile is clicked,
		// it opens the corresponding puzzle.
		puzzleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View v, 
					  final int position, long id) {
				// Positions count only shown cells, and getCodeAt indexes the adapter's filtered
				// codes, so hidden completed puzzles never shift the mapping.
				String puzzleCode = gridAdapter.getCodeAt(position);
				
				Intent openCrossword = new Intent(Intent.ACTION_MAIN);
				openCrossword.setComponent(new ComponentName(
						"puzzles.alba.mazeescapepuzzle",
						"puzzles.alba.mazeescapepuzzle.MainActivity"));
				
		    	PuzzleState state = null;
				
				// The steps run in order inside one try. If loading, marking status 1 or saving
				// the entry throws, startActivity is skipped and the click does nothing visible.
				try {
		    		//Load the puzzle
		    		
					state = (new PuzzleLoader(parent.getContext())).loadAssetPuzzle(puzzleCode);
					
					//Pass the loaded puzzle object to the next activity to play
		    		openCrossword.putExtra("codewordObj", state);
		            
		    		//Mark it as open
		    		PuzzleConfig config = new PuzzleConfig(parent.getContext(),
							PuzzleConfig.configFileName, true);
					config.setStatus( state.getLevel(), "1");

					// Records this code and its moves as the last entry, which the next
					// onCreateView reads for the play and scroll buttons.
					StatsPrefs.saveEntry(context,"special",puzzleCode, state.getMoves());

					startActivity(openCrossword);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			  }
			});

		

		return rootView;
	}
}
