/*
 * Builds the drawer's list rows from an array of MyMenuItem and picks one of three row layouts by
 * item type: MENU, DIVIDER, or any other type such as LINK. Each row shows the item's description,
 * and rows that are not dividers also show its icon.
 */
package puzzles.alba.mazeescapepuzzle.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import puzzles.alba.mazeescapepuzzle.R;

/**
 * Adattatore per la lista di scelta nel DrawerMenu.
 */
public class DrawerMenuAdapter extends ArrayAdapter<MyMenuItem> {

	Context context;
	private MyMenuItem[] items;

	public DrawerMenuAdapter(Context context, MyMenuItem[] items) {
		super(context, R.layout.drawer_list_item, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The context must be an Activity, because its layout inflater is reached through a cast;
		// any other Context throws ClassCastException here.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// A new row is inflated on every call and the recycled view is never reused, so a row can
		// never keep the layout of a different item type.
		View rowView = null;
		if (items[position].getType() == MenuItemType.MENU)
			rowView = inflater.inflate(R.layout.drawer_list_item_menu, null, true);
		else if (items[position].getType() == MenuItemType.DIVIDER)
			rowView = inflater.inflate(R.layout.drawer_list_item_divider, null, true);
		else
			rowView = inflater.inflate(R.layout.drawer_list_item, null, true);

		TextView text = (TextView) rowView.findViewById(R.id.txt);
		text.setText(items[position].getDescription());

		if (items[position].getType() != MenuItemType.DIVIDER) {
			ImageView image = (ImageView) rowView.findViewById(R.id.img);
			// Layouts that have no img view are skipped instead of failing.
			if (image != null)
				image.setImageResource(items[position].getImageId());
		}

		return rowView;
	}
}
