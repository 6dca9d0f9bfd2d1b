/*
 * Holds one drawer entry: its icon resource id, display text, link and row type. They are set once
 * in the constructor and then only read; DrawerMenuAdapter uses the type to choose the row layout.
 */
package puzzles.alba.mazeescapepuzzle.menu;

/**
 * Elemento del Menu di Navigazione (DrawerMenu)
 */
public class MyMenuItem {

	Integer imageId;
	String description;
	String link;
	MenuItemType type;

	public MyMenuItem(Integer imageId, String description, String link, MenuItemType type) {
		this.imageId = imageId;
		this.description = description;
		this.link = link;
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public Integer getImageId() {
		return imageId;
	}

	public String getLink() {
		return link;
	}

	public MenuItemType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "MyMenuItem{" +
				"imageId=" + imageId +
				", description='" + description + '\'' +
				", link='" + link + '\'' +
				", type=" + type +
				'}';
	}
}
