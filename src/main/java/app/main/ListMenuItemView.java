package app.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of a popup menu: the item's title with its icon at the start, greyed out when the item
 * is disabled. Icons are drawn at one fixed size; with forceShowIcon a row without an icon keeps
 * an empty space of that size, so all titles line up.
 */
public class ListMenuItemView extends TextView implements MenuView.ItemView {

	/**
	 * This is converted to pixels per display: at density 2.0 an icon is 64 by 64 px.
	 */
	private static final int ICON_SIZE_DP = 32;

	private MenuItemImpl itemData;
	private boolean forceShowIcon;

	public ListMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForceShowIcon(boolean forceShow) {
		forceShowIcon = forceShow;
	}

	@Override
	public void setItemData(MenuItemImpl data) {
		itemData = data;
		setText(data.getTitle());
		setEnabled(data.isEnabled());

		Drawable icon = data.getIcon();
		// With forceShowIcon, a transparent drawable of the same size keeps the title in line with
		// rows that have icons.
		if (icon == null && forceShowIcon) {
			icon = new ColorDrawable(Color.TRANSPARENT);
		}
		if (icon != null) {
			final int size = Math.round(ICON_SIZE_DP * getResources().getDisplayMetrics().density);
			// setCompoundDrawablesRelative draws each drawable at the bounds it already has, so
			// without this the icon would take no space.
			icon.setBounds(0, 0, size, size);
		}
		// Passing null as the start drawable clears any icon left from earlier item data.
		setCompoundDrawablesRelative(icon, null, null, null);
	}

	@Override
	public MenuItemImpl getItemData() {
		return itemData;
	}

	@Override
	public boolean prefersCondensedTitle() {
		return false;
	}
}
