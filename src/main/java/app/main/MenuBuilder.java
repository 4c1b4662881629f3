package app.main;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A list of menu items and the presenters that show it. Performing an item runs it, or offers its
 * submenu to the presenters.
 */
public class MenuBuilder {

	final Context context;

	/**
	 * The item whose action view is expanded, left out of the popup list. Nothing here sets it.
	 */
	public MenuItemImpl expandedItem;

	/**
	 * The presenters showing this menu, held weakly.
	 */
	public final ArrayList<WeakReference<MenuPresenter>> presenters =
		new ArrayList<WeakReference<MenuPresenter>>();

	/**
	 * Set by MenuPopupHelper; nothing here reads it.
	 */
	public boolean dispatchPrevented;

	/**
	 * All items in the order they were added, hidden ones included. getVisibleItems filters this
	 * list on each call.
	 */
	final ArrayList<MenuItemImpl> items = new ArrayList<MenuItemImpl>();

	/**
	 * This is true only while close() is telling the presenters. It stops a presenter that closes
	 * this menu again from starting a second round.
	 */
	private boolean closing;

	public MenuBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Adds an item with the given title and no id.
	 */
	public MenuItemImpl add(CharSequence title) {
		// Every item added here has id 0, so ids cannot tell items apart.
		final MenuItemImpl item = new MenuItemImpl(this, 0, title);
		items.add(item);
		return item;
	}

	/**
	 * Adds an item with the given title that opens the returned submenu.
	 */
	public SubMenuBuilder addSubMenu(CharSequence title) {
		// The submenu shares this menu's context but has its own presenters list, which starts
		// empty.
		final SubMenuBuilder subMenu = new SubMenuBuilder(context);
		add(title).subMenu = subMenu;
		return subMenu;
	}

	public ArrayList<MenuItemImpl> getVisibleItems() {
		final ArrayList<MenuItemImpl> visible = new ArrayList<MenuItemImpl>();
		for (MenuItemImpl item : items) {
			if (item.isVisible()) {
				visible.add(item);
			}
		}
		return visible;
	}

	/**
	 * No presenter flags action items, so these are all the visible items.
	 */
	public ArrayList<MenuItemImpl> getNonActionItems() {
		return getVisibleItems();
	}

	/**
	 * Runs the item: a submenu goes to the presenters, any other item runs and closes the menu.
	 */
	public boolean performItemAction(MenuItemImpl item, int flags) {
		// A submenu item never runs its listener or intent and does not close this menu.
		if (item.subMenu != null) {
			boolean handled = false;
			for (WeakReference<MenuPresenter> ref : presenters) {
				final MenuPresenter presenter = ref.get();
				if (presenter != null) {
					// The results are ORed, so every live presenter is offered the submenu, not
					// just the first that takes it.
					handled |= presenter.onSubMenuSelected(item.subMenu);
				}
			}
			return handled;
		}

		// The item runs before the menu closes, and the menu closes whether or not the item was
		// handled.
		final boolean invoked = item.invoke();
		close();
		return invoked;
	}

	/**
	 * Tells each live presenter that all menus are closing. A close reached from inside one (a
	 * popup's dismiss closes its menu) is ignored.
	 */
	public void close() {
		if (closing) {
			return;
		}

		closing = true;
		// A presenter whose reference has been cleared is skipped, but it stays in the list.
		for (WeakReference<MenuPresenter> ref : presenters) {
			final MenuPresenter presenter = ref.get();
			if (presenter != null) {
				presenter.onCloseMenu(this, true);
			}
		}
		closing = false;
	}
}
