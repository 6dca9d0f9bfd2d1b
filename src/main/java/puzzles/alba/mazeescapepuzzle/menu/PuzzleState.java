/*
 * Carries one puzzle's data. Level and mode are set at construction, and title, solution, moves,
 * grid size and cells are filled in later through setters. The cells array holds the puzzle's
 * layout, while savedCells holds a copy of game progress written by saveCells. MazeGridAdapter
 * uses savedCells when they are present and otherwise builds its grid from cells.
 */
package puzzles.alba.mazeescapepuzzle.menu;

import java.io.Serializable;

/**
 * Informazioni su un enigma aperto con MazeEscapePuzzle
 */
public class PuzzleState implements Serializable {

	private String solution;
	private String title;
	private String level;
	private String moves;
	private String[] cells;
	private String[] savedCells;
	private String size;
	private String mode="0";
	private String hideClues="0";

	public PuzzleState(String level, String mode) {
		setLevel(level);
		setMode(mode);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Both cells arrays must be non-null. Unequal lengths give false. Otherwise the result is true
	 * only when every position differs: [a,b] against [c,d] gives true, but [a,b] against [c,b]
	 * gives false.
	 */
	public boolean differsFrom(PuzzleState oldPuzzle) {
		// Ritorna TRUE se, a parità di lunghezza, nessuna cella di oldPuzzle coincide con quella di 'this'
		if (oldPuzzle.cells.length != cells.length)
			return false;
		for (int i = 0; i < oldPuzzle.cells.length; i++) {
			if (oldPuzzle.cells[i].equals(cells[i]))
				return false;
		}

		return true;
	}
	//getter e setter

	public String describeLevel() {
		return getLevel();
	}

	public String[] getSavedCells() {
		return savedCells;
	}

	public String getSolution() {
		return solution;
	}

	public String getLevel() {
		return level;
	}

	public String getMoves() {
		return moves;
	}

	public String[] getCells() {
		return cells;
	}

	public String getSize() {
		return size;
	}

	public String getMode() {
		return mode;
	}

	public String getHideClues() {
		return hideClues;
	}

	//setter
	public void saveCells(String[] cells) {
		if (cells == null)
			return;
		try {
			// A separate array is filled, so later changes to the caller's array do not reach the
			// saved state.
			savedCells = new String[cells.length]; // Array che contiene i dati da salvare
			System.arraycopy( cells, 0, savedCells, 0, savedCells.length );
			System.out.println("STATUS SALVATO:"+savedCells.length);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public void setTitle(String puzTitle) {
		title = puzTitle;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMoves(String move) {
		this.moves = move;
	}

	/**
	 * Keeps the caller's array itself rather than a copy, unlike saveCells.
	 */
	public void setCells(String[] cells) {
		this.cells = cells;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setMode(String m) {
		this.mode=m;
	}

	public String toString() {
		return getLevel() +
						"*" +
						getTitle() +
						"*" +
						getMoves();
	}
}
