package puzzles.alba.mazeescapepuzzle.menu;

/**
 * Tipologie dell'elemento di un menu di navigazione.
 */
public enum MenuItemType {
	MENU, LINK,DIVIDER
}
