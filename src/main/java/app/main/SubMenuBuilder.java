package app.main;

import android.content.Context;
import android.view.MenuItem;

/**
 * The menu an item opens; MenuPopupHelper shows it in a popup of its own.
 */
public class SubMenuBuilder extends MenuBuilder {

	public SubMenuBuilder(Context context) {
		super(context);
	}

	public boolean hasVisibleItems() {
		return !getVisibleItems().isEmpty();
	}

	/**
	 * The number of items, hidden ones included.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * The index counts hidden items too, and an index outside 0 to size() - 1 throws.
	 */
	public MenuItem getItem(int index) {
		return items.get(index);
	}
}
