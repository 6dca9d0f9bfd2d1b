package puzzles.alba.mazeescapepuzzle.menu;

/**
 * A list entry's name (its path) and status, as PuzzleConfig.updateStatuses applies them.
 */
public class PuzzleStatus {

	String name;
	String status;

	public PuzzleStatus(String name, String status) {
		this.name = name;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}
}
