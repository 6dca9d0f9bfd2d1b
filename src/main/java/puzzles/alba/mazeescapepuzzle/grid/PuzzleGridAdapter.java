/*
 * Turns puzzle entry strings into parallel arrays of titles, codes, status icons and type icons
 * and serves them as grid cells. The constructor does all parsing and filtering once, so a change
 * of the hide flag needs a new adapter. getCount, getView and getCodeAt only index those arrays.
 * As a side effect, the constructor stores the number of completed entries for the given level in
 * StatsPrefs.
 */
package puzzles.alba.mazeescapepuzzle.grid;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import puzzles.alba.mazeescapepuzzle.R;
import puzzles.alba.mazeescapepuzzle.StatsPrefs;

public class PuzzleGridAdapter extends BaseAdapter {
	private Context context;

	private String[] titles;
	private int[] statusIcons;
	private String[] codes;
	private int[] typeIcons;
	private String[] rawEntries;
	/**
	 * Priority bands: 20 or less is low, 21 to 84 is middle, and 85 and up is high.
	 */
	private static int lowThreshold = 20;
	private static int highThreshold = 85;

	public String getCodeAt(int position) {
		return this.codes[position];
	}

	public PuzzleGridAdapter(Context context, String[] entries,
			boolean hideCompleted, String level) {
		// entries are "code*priority*title*status"
		this.context = context;
		int numEntries = entries.length;
		Vector<Integer> statusList = new Vector<Integer>();
		Vector<Integer> types = new Vector<Integer>();
		Vector<String> titleList = new Vector<String>();
		Vector<String> codeList = new Vector<String>();
		this.rawEntries = new String[numEntries];
		int numShownPuzzles = 0;
		int completedCount = 0;
		// Example with hideCompleted true and entries a*10*T1*2 and b**T2*0: the first is counted
		// as completed and skipped. The second gets priority 50 and becomes position 0 with code
		// b, so completedCount ends at 1. A row with fewer than four parts, or a non-numeric
		// priority other than 1000, throws and is skipped.
		for (int i = 0; i < numEntries; i++) {
			try {
				this.rawEntries[i] = entries[i];
				// The star sits in a character class because split takes a regex, where a bare
				// star is a quantifier.
				String[] parts = this.rawEntries[i].split("[*]");
				String puzzlePriority = parts[1];

				if (puzzlePriority.equals(""))
					puzzlePriority = "50";
				String status = parts[3];
				
				// Completed entries are counted before the hide check, so the stored total
				// includes hidden ones.
				if (status.equals("2")){
					completedCount++;
					if (hideCompleted)
						continue;
					}

				Integer icon;				
				if (puzzlePriority.equals("1000")) {
					icon = R.drawable.no_img;
				} else {

					int prio = Integer.parseInt(puzzlePriority);
					if (prio <= lowThreshold)
						icon = R.drawable.no_img;
					else if (prio >= lowThreshold + 1 && prio < highThreshold)
						icon = R.drawable.no_img;
				else
					icon = R.drawable.no_img;
				}

				// The priority is parsed above, so a row that fails takes no position. Titles, codes,
				// status icons and type icons are added together so one index refers to the same
				// puzzle in each list.
				titleList.add(numShownPuzzles, parts[2]);
				codeList.add(numShownPuzzles, parts[0]);
				Integer status_img;
				// Statuses 0 and 1 get their own icons; any other status, including 2, shows the
				// done icon.
				if (status.equals("0"))
					status_img = R.drawable.ic_action_get_app;
				else
					if (status.equals("1"))
						status_img = R.drawable.ic_editor_mode_edit;
				else
					status_img = R.drawable.ic_action_done;
				statusList.add(numShownPuzzles, status_img);
				types.add(icon);
				numShownPuzzles++;

			} catch (Exception e) {
				e.printStackTrace();
	
			}
		}
		// Written under the level, for example special, replacing the value from any earlier
		// build.
		StatsPrefs.setCrosswordCompleted(context, level, completedCount);
		this.titles = titleList
				.toArray(new String[titleList.size()]);
		this.codes = codeList.toArray(new String[codeList.size()]);
		this.statusIcons = new int[statusList.size()];
		this.typeIcons = new int[statusList.size()];
		for (int i = 0; i < statusList.size(); i++) {
			this.statusIcons[i] = statusList.get(i);

			try {
				this.typeIcons[i] = types.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public int getCount() {

		// Counts shown entries only, after filtering.
		return this.statusIcons.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate the grid cell layout from xml
		LayoutInflater layoutInflater = ((Activity) context)
				.getLayoutInflater();
		View gridCell;
		// Even positions use puzzle_grid_odd and odd positions use puzzle_grid, so rows alternate.
		// A new cell is inflated on every call, and convertView is not reused.
		if (position % 2 == 0)
			gridCell = layoutInflater.inflate(R.layout.puzzle_grid_odd, null);
		else
			gridCell = layoutInflater.inflate(R.layout.puzzle_grid, null);

		TextView titleView = (TextView) gridCell
				.findViewById(R.id.puzzle_title);
		ImageView statusImageView = (ImageView) gridCell
				.findViewById(R.id.puzzle_status_image);
		ImageView typeImageView = (ImageView) gridCell
				.findViewById(R.id.puzzle_type_image);
		typeImageView.setImageResource(this.typeIcons[position]);
		titleView.setText(this.titles[position]);
		statusImageView.setImageResource(this.statusIcons[position]);
		// The code is also kept as the status image's tag.
		statusImageView.setTag(codes[position]);

		return gridCell;
	}

}
