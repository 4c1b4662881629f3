package app.main;

import android.content.Context;

/**
 * The contract between a menu and the component that displays it. Callback lets a third party
 * follow open and close events.
 */
public interface MenuPresenter {
	/**
	 * Called by menu implementation to notify another component of open/close events.
	 */
	public interface Callback {
		/**
		 * Called when a menu is closing.
		 */
		public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

		/**
		 * Called when a submenu opens.
		 *
		 * @param subMenu Submenu currently being opened
		 */
		public boolean onOpenSubMenu(MenuBuilder subMenu);
	}

	/**
	 * Initialize this presenter with the context and menu.
	 */
	public void initForMenu(Context context, MenuBuilder menu);

	/**
	 * Update the menu UI in response to a change.
	 */
	public void updateMenuView(boolean cleared);

	/**
	 * Called to indicate that a submenu item has been chosen.
	 * The implementation should present the new submenu appropriately.
	 *
	 * @param subMenu SubMenuBuilder that was selected
	 * @return true if the selection was handled, false otherwise
	 */
	public boolean onSubMenuSelected(SubMenuBuilder subMenu);

	/**
	 * Called to indicate that a menu or submenu is closing.
	 *
	 * @param menu The closing menu
	 * @param allMenusAreClosing <code>true</code> if all open menus are closing
	 */
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

	/**
	 * MenuPopupHelper returns false from this method and from the collapse and expand methods, so
	 * it flags no action items and expands no item views.
	 */
	public boolean flagActionItems();

	public boolean collapseItemView(MenuItemImpl item);

	public boolean expandItemView(MenuItemImpl item);
}
