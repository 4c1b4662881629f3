package app.main;

public interface MenuView {
	/**
	 * Initializes the menu view.
	 *
	 * @param menu The menu that will be displayed by this view.
	 */
	public void initialize(MenuBuilder menu);

	/**
	 * A single row view. MenuPopupHelper casts each inflated item layout to this type and fills it
	 * through setItemData.
	 */
	public interface ItemView {
		/**
		 * Returns the item data currently rendered by this view.
		 */
		public MenuItemImpl getItemData();

		/**
		 * Sets the item data for this view to render.
		 */
		public void setItemData(MenuItemImpl data);

		/**
		 * @return True if this view would prefer to use its condensed title.
		 */
		public boolean prefersCondensedTitle();
	}
}
