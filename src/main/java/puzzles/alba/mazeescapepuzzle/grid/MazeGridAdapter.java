package puzzles.alba.mazeescapepuzzle.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import puzzles.alba.mazeescapepuzzle.R;
import puzzles.alba.mazeescapepuzzle.StatsPrefs;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

/**
 * Adattatore del GridView utilizzato per disegnare la griglia dell'enigma.
 * Ciascun elemento della griglia avrà un'immagine in base al tipo di cella e alla sua posizione relativa alla
 * cella contenente il detective.
 */
public class MazeGridAdapter extends BaseAdapter {

	private Context context;
	private int cellSize = 50;
	private PuzzleState puzzle;
	private boolean animationEnabled = true;

	Animation moveAnimation;

	public String[] cells = null;
	
	private int einsteinIndex = -1;
	
	public MazeGridAdapter(Context c, PuzzleState puzzle) {
		context = c;
		this.puzzle = puzzle;

		moveAnimation = AnimationUtils.loadAnimation(c, R.anim.animation_move);
		
		// Cells is always sized from the puzzle's default layout, so savedCells must be at least
		// that long or arraycopy throws.
		cells = new String[puzzle.getCells().length];

		if (puzzle.getSavedCells() != null) {
			System.arraycopy( puzzle.getSavedCells(), 0, cells, 0, cells.length );
			for (int i = 0; i < cells.length; i++) {
				// The first cell holding 3 becomes the detective; if none holds 3, einsteinIndex
				// stays -1 and the saved cells are kept unchanged.
				if (Integer.parseInt(cells[i]) == 3) {
					einsteinIndex = i;
					return;
				}
			}
			// Stato salvato presente: non si reinizializzano le celle
			return;
		}
		
		initCells();

	}

	public void setAnimationEnabled(boolean value) {
		animationEnabled = value;
	}

	public int getEinsteinIndex() {
		return einsteinIndex;
	}

	public String getCell(int index) {
		return puzzle.getCells()[index];
	}

	/**
	 * Returns the part after the first underscore of the default cell text, or null when there is
	 * none or the cell is missing.
	 */
	public String getCellType(int index) {
		try {
			String[] split = getCell(index).split("_");
			return split[1];
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Verifica se la cella indicata è adiacente alla cella del detective.
	 *
	 * @param index indice della cella da verificare
	 * @param size lato della griglia
	 * @param returnTrueForObstacles valore restituito per i sassi adiacenti
	 */
	public boolean isNextToEinstein(int index, int size, boolean returnTrueForObstacles) {
		// The detective's own cell counts as adjacent, and so does any already answered cell
		// (value 0).
		if (index==einsteinIndex)
			return true; // per semplicità. Tanto nessuno la considera.
		
		int cellValue = Integer.parseInt(cells[index]);
		if (cellValue==0)
			return true; // Risposta corretta già salvata nell'enigma
		
		// Si calcolano le posizioni di tutte le celle adiacenti
		int indexW = einsteinIndex -1;
		int indexE = einsteinIndex +1;
		int indexN = einsteinIndex -size;
		int indexNW = indexN -1;
		// indexN - 1 + 2*size is one row below and one column left, e.g. size 5, detective 12:
		// N=7, SW=16, SE=18, S=17.
		int indexSW = indexN -1 +2*size;
		int indexNE = indexN +1;
		int indexSE = indexN +1 +2*size;
		int indexS = indexN +2*size;
		
		boolean nextTo = false;
		// The column checks reject wraps: with size 5 and detective 10 (column 0), indexW is 9,
		// column 4, which is the end of the row above.
		if (index==indexW && indexW%size!=size-1) // Se la cella da verificare sta a OVEST, ma non bisogna sforare nel lato opposto
			nextTo = true;
		if (index==indexE && indexE%size!=0)
			nextTo = true;
		if (index==indexNE && indexNE%size!=0 ) 
			if (indexNE>=0)
				nextTo = true;
		if (index==indexSE && indexSE%size!=0 ) 
			if (indexSE<size*size)
				nextTo = true;
		if (index==indexN && indexN>=0)
			nextTo = true;
		if (index==indexS && indexS<size*size)
			nextTo = true;
		if (index==indexNW && indexNW>=0 && indexNW%size!=size-1 )
			nextTo = true;
		if (index==indexSW && indexSW<size*size && indexSW%size!=size-1)
			nextTo = true;
		
		// Adjacent stones (1 and 4) count only when returnTrueForObstacles is set, so bushes never
		// light up next to them.
		if (nextTo && (cellValue==4 || cellValue==1))
			if (returnTrueForObstacles)
				return true;
			else
				return false;
		
		return nextTo;
	}

	/**
	 * Returns the first adjacent cell holding 5 (closed door), checked in the order W, E, N, NW,
	 * SW, NE, SE, S, or -1 when none is found or a parse fails.
	 */
	public int findAdjacentDoor(int index, int size) {
		// Si calcolano le posizioni di tutte le celle adiacenti
		int indexW = index -1;
		int indexE = index +1;
		int indexN = index -size;
		int indexNW = indexN -1;
		int indexSW = indexN -1 +2*size;
		int indexNE = indexN +1;
		int indexSE = indexN +1 +2*size;
		int indexS = index +size;
		
		try {
			// The column checks here match isNextToEinstein, so no neighbour wraps to the other edge.
			if (indexW>=0 && indexW<size*size && index%size!=0) 
				if (Integer.parseInt(cells[indexW])==5)
					return indexW;
			if (indexE>=0 && indexE<size*size && indexE%size!=0 ) 
				if (Integer.parseInt(cells[indexE])==5)
					return indexE;
			if (indexN>=0 && indexN<size*size ) 
				if (Integer.parseInt(cells[indexN])==5)
					return indexN;
			if (indexNW>=0 && indexNW<size*size && indexNW%size!=size-1 ) 
				if (Integer.parseInt(cells[indexNW])==5)
					return indexNW;
			if (indexSW>=0 && indexSW<size*size && indexSW%size!=size-1 ) 
				if (Integer.parseInt(cells[indexSW])==5)
					return indexSW;
			if (indexNE>=0 && indexNE<size*size && indexNE%size!=0 ) 
				if (Integer.parseInt(cells[indexNE])==5)
					return indexNE;
			if (indexSE>=0 && indexSE<size*size && indexSE%size !=0) 
				if (Integer.parseInt(cells[indexSE])==5)
					return indexSE;
			if (indexS>=0 && indexS<size*size && indexS-index<=size) 
				if (Integer.parseInt(cells[indexS])==5)
					return indexS;
		}
		catch(Exception ex) {
			// Ignorata: si considera nessuna porta adiacente
		}

		return -1;
	}

	
	public boolean isAnswered(int index) {
		return Integer.parseInt(cells[index]) == 0;
	}

	public int getCount() {
		return cells.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup container) {
		ImageView image = null;

		if (view == null) {

			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(cellSize,cellSize));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setPadding(0, 0, 0, 0);

		} else {
			image = (ImageView) view;
		}

		// The tag carries the position so click handlers can map the view back to its cell.
		image.setTag(position);
		// A recycled view may have been faded; each cell starts opaque.
		image.setAlpha(1f);
		
		int cellValue = Integer.parseInt(cells[position]);
		switch (cellValue) {
		case 1: //sasso
			image.setImageResource(R.drawable.stone);
			// Stones glow red only when adjacent and at least one hammer remains.
			if (isNextToEinstein(position, Integer.parseInt(puzzle.getSize()),true)
					&& StatsPrefs.getHammersCount(context)>0 )
			{
				image.setAlpha(0.5f);
				image.setImageResource(R.drawable.stone_red);
			}
			break;
		case 2: //bush
			String type = getCellType(position);
			if (type==null)
				type = "";
			if (isNextToEinstein(position, Integer.parseInt(puzzle.getSize()), false)) {
				image.setAlpha(0.5f);
				// "MA" and "LO" share one image; any unknown or missing type falls back to
				// bush_gen.
				if (type.equals("MA") || type.equals("LO"))
					image.setImageResource(R.drawable.bush_ma);
				else if (type.equals("GE"))
					image.setImageResource(R.drawable.bush_ge);
				else if (type.equals("SC"))
					image.setImageResource(R.drawable.bush_sc);
				else if (type.equals("ST"))
					image.setImageResource(R.drawable.bush_st);
				else if (type.equals("IT"))
					image.setImageResource(R.drawable.bush_it);
				else if (type.equals("LI"))
					image.setImageResource(R.drawable.bush_le);
				else if (type.equals("LA"))
					image.setImageResource(R.drawable.bush_lan);
				else if (type.equals("RE"))
					image.setImageResource(R.drawable.bush_re);
				else if (type.equals("SP"))
					image.setImageResource(R.drawable.bush_sp);
				else
					image.setImageResource(R.drawable.bush_gen);
			} else {
				image.setAlpha(1f);
				image.setImageResource(R.drawable.bush);
			}
			break;
		case 3: // Detective
			image.setImageResource(R.drawable.einstein);
			if (animationEnabled)
				image.startAnimation(moveAnimation);
			break;
		case 4: // Sasso non demolibile
			image.setImageResource(R.drawable.stone);
			if (isNextToEinstein(position, Integer.parseInt(puzzle.getSize()),true)
					&& StatsPrefs.getHammersCount(context)>0)
			{
				image.setAlpha(0.5f);
				image.setImageResource(R.drawable.stone_red);
			}
			break;
		case 5: // Porta chiusa
			image.setImageResource(R.drawable.door_closed);
			break;
		case 6: // Porta aperta
			image.setImageResource(R.drawable.door_opened);
			break;
		case 0: // Risposta corretta già salvata nell'enigma
			image.setImageResource(R.drawable.answered);
			break;
		}

		return image;
	}

	/**
	 * Builds the play grid from the defaults: "0" becomes an unbreakable stone, "5" and "6" stay
	 * doors, "7" the detective, everything else a bush.
	 */
	public void initCells() {
		cells = new String[puzzle.getCells().length];
		
		String[] defaultCells = puzzle.getCells();
		einsteinIndex = -1;
		for (int i = 0; i < cells.length; i++) {
			try {
				cells[i] = Integer.toString(2); // Bush
				// Each cell starts as a bush and the checks below overwrite it; a null default
				// cell is caught and stays a bush.
				if (defaultCells[i].equals("0")) { // Sasso non demolibile
					cells[i] = Integer.toString(4);
				}
				if (defaultCells[i].equals("5")) { // Porta chiusa
					cells[i] = Integer.toString(5);
				}
				if (defaultCells[i].equals("6")) { // Porta aperta
					cells[i] = Integer.toString(6);
				}
				// With more than one "7", the last one wins as einsteinIndex, though all of them
				// are drawn as the detective.
				if (defaultCells[i].equals("7")) { // Detective
					cells[i] = Integer.toString(3);
					einsteinIndex = i;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Without a detective in the defaults it is placed at cell 0, overwriting whatever was
		// there.
		if (einsteinIndex<0) {
			cells[0] = Integer.toString(3);
			einsteinIndex = 0;
		}
	}


	/**
	 * einsteinIndex is not reset, so if newCells holds no 3 it keeps its previous value.
	 */
	public void setCells(String[] newCells) {
		cells = new String[newCells.length];
		
		for (int i = 0; i < cells.length; i++) {
			try {
				cells[i] = newCells[i];
				if (Integer.parseInt(newCells[i])==3)
					einsteinIndex = i;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
	public void setCellSize(int size) {
		this.cellSize = size;
	}

	public void setEinsteinIndex(int value) {
		einsteinIndex = value;
	}

	/**
	 * Unlike setCells, this does not update einsteinIndex.
	 */
	public void copyCells(String[] otherArray) {
		cells = new String[otherArray.length];
		System.arraycopy( otherArray, 0, cells, 0, cells.length );
	}

	public void setCell(int cellIndex, int cellValue) {
		// -1 means the middle cell, e.g. 25 cells gives index 12.
		if (cellIndex == -1)
			cellIndex = (cells.length-1 ) /2;

		cells[cellIndex] = Integer.toString(cellValue);
	}
	
}
