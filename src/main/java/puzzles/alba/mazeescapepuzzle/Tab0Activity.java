/*
 * Lists the 9x9 puzzles in a grid built from the codes passed as extra list9. A checkbox hides
 * completed puzzles and stores that choice in StatsPrefs. Tapping a cell loads the puzzle asset,
 * sets its level status to 1, records it as the last 9x9 entry and opens MainActivity through
 * startActivityWithAd. When a last entry name exists, a play button reopens the stored puzzle and
 * a scroll button jumps near its cell; otherwise the play row is collapsed. onResume rebuilds the
 * adapter from the stored flag.
 */
package puzzles.alba.mazeescapepuzzle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import puzzles.alba.mazeescapepuzzle.grid.PuzzleGridAdapter;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleLoader;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

public class Tab0Activity extends AdsActivity {

	GridView gridView;
	CheckBox checkBox;
	Button playButton;
	Button scrollButton;
	PuzzleGridAdapter adapter;

	String[] codes;

	Context context = null;
	private boolean hideCompleted;
	private int pos;

	@Override
	public void onBackPressed() {

		try {
			androidx.core.app.NavUtils.navigateUpFromSameTask(this);
		} catch (Exception e) {
			// ignored
		}
		super.onBackPressed();

	}	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.list_9x9);

		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		gridView =   (GridView) this.findViewById(R.id.gridView9x9);        	

		// Holds the labels array that ListPuzzleActivity put under this key.
		codes = (String[])this.getIntent().getSerializableExtra("list9");


		try {
			// The stored flag decides whether completed puzzles are hidden and seeds the checkbox.
			hideCompleted = StatsPrefs.isCompleted( context);
			checkBox.setChecked(hideCompleted);
		} catch (Exception e) {
			e.printStackTrace();
		}


		adapter = new PuzzleGridAdapter(this, codes, hideCompleted, "9x9" );

		gridView.setAdapter(adapter);	

		gridView.refreshDrawableState();

		checkBox.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideCompleted =  checkBox.isChecked();

				StatsPrefs.setCompleted( context, hideCompleted);

				gridView.invalidate();


				// A new adapter is built instead of refreshing the old one, so the filter flag
				// takes effect.
				adapter = new PuzzleGridAdapter(context, codes, hideCompleted,"9x9" );

				gridView.setAdapter(adapter);

			}
		});

		//testo di play ultimo cruciverba giocato 
		String entryName = StatsPrefs.getEntryName(context, "9x9");


		pos = 0;
		try
		{
			// The third underscore-separated part is the grid position: for "x_y_12" pos is 12 and
			// scrolling selects 13. Fewer parts or a non-number throws here, so the scroll button
			// is never set up.
			pos = Integer.parseInt(entryName.split("_")[2]);

			//scroll button
			scrollButton = (Button) this.findViewById(R.id.scroll);
			scrollButton.setText( this.getString(R.string.scroll));
			scrollButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {	
					//prende il numero
					gridView.setSelection(pos + 1);

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// With an empty entry name the play row is collapsed instead of wired.
		if (!entryName.equals("")) 
		{

			playButton = (Button) this.findViewById(R.id.playBtn);

			playButton.setText( getString(R.string.restart) + entryName);        	

			playButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {								
					// Explicitly create an Intent to start the other activity
					PuzzleLoader puzzleLoader = new PuzzleLoader(context);

					// The puzzle to reopen comes from the stored string for 9x9, not from
					// entryName.
					String codeWord = StatsPrefs.getStoredString(context, "9x9"); 

					PuzzleState pState = puzzleLoader.loadAssetPuzzle( codeWord);

					Intent intent = new Intent(Intent.ACTION_MAIN);

					intent.setComponent( new ComponentName(
							"puzzles.alba.mazeescapepuzzle",
							"puzzles.alba.mazeescapepuzzle.MainActivity")
							);
					intent.putExtra("codewordObj", pState);

					startActivityWithAd(intent );

				}
			});
		}
		else
		{
			//hide the play row
			LinearLayout linearlayoutLayout = (LinearLayout)this.findViewById(R.id.layout1);
			ViewGroup.LayoutParams params = linearlayoutLayout.getLayoutParams();
			// Zeroing the height collapses the row that holds the play button.
			params.height=0;

		}


		// Selecting a row in your grid.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, 
					View v, int position, long id ) { 

				// Goes through the adapter, since its positions can differ from codes when
				// completed puzzles are hidden.
				String puzzleLabel = adapter.getCodeAt( position);		

				// Explicitly create an Intent to start the other activity
				Intent intent = new Intent(Intent.ACTION_MAIN);

				intent.setComponent( new ComponentName(
						"puzzles.alba.mazeescapepuzzle",
						"puzzles.alba.mazeescapepuzzle.MainActivity")
						);



				// On a load failure a toast is shown and the game activity is not started.
				try
				{
					PuzzleLoader puzzleLoader = new PuzzleLoader(parent.getContext());
					PuzzleState pState = puzzleLoader.loadAssetPuzzle( puzzleLabel);

					intent.putExtra("codewordObj", pState);


					PuzzleConfig cfg = new PuzzleConfig(parent.getContext(), 
							PuzzleConfig.configFileName, true);

					// Marks the level with status 1 before the game starts; the splash screen
					// treats 2 as solved.
					cfg.setStatus( pState.getLevel(), "1");	

					// Saving this entry is what lets the play and scroll buttons find the puzzle
					// later.
					StatsPrefs.saveEntry(context, "9x9", puzzleLabel, pState.getMoves());

					startActivityWithAd(intent);

				}catch (Exception e)
				{
					Toast.makeText( Tab0Activity.this.getApplicationContext(), 
							Tab0Activity.this.getResources().getString(R.string.update), 
							Toast.LENGTH_LONG).show();					    									

				}

			}

		} );

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Re-read on each resume so a change made elsewhere is applied to the checkbox and the
		// grid.
		hideCompleted = StatsPrefs.isCompleted(context);

		adapter = new PuzzleGridAdapter(this, codes, this.hideCompleted, "9x9" );					


		checkBox.setChecked( hideCompleted);

		gridView.invalidateViews();
		
		gridView.invalidate();
		gridView.setAdapter(adapter);

	}	
}
