/*
 * Shows a MenuBuilder's items in a modal MenuPopupWindow anchored to a view, acting as a
 * MenuPresenter that the menu holds only weakly. The inner adapter feeds the window either the
 * non-action items or the visible items, hiding the expanded item. Each show() builds a fresh
 * window and reuses a cached content width until updateMenuView clears it. It also registers a
 * global-layout listener so the popup moves or closes with its anchor. Dismissal closes the menu
 * and unregisters that listener, and choosing a submenu opens a nested helper that shares the same
 * callback.
 */
package app.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Presents a menu as a small, simple popup anchored to another view.
 */
public class MenuPopupHelper implements AdapterView.OnItemClickListener,
    View.OnKeyListener,
    ViewTreeObserver.OnGlobalLayoutListener,
    PopupWindow.OnDismissListener,
    MenuPresenter {

	/**
	 * Every row is inflated from this layout, and getView casts the root to MenuView.ItemView and,
	 * when icons are forced, to ListMenuItemView, so the layout root must be both.
	 */
	final static int ITEM_LAYOUT = R.layout.abc_popup_menu_item_layout;

	/**
	 * Read only inside show(), so a change made while the popup is open takes effect on the next
	 * show().
	 */
	public int dropDownGravity = 0;

	/**
	 * Receives close and submenu-open events; onSubMenuSelected copies it into each nested helper.
	 */
	public MenuPresenter.Callback callback;

	/**
	 * Null until show() and set back to null in onDismiss, which is why dismiss and onGlobalLayout
	 * test it before use.
	 */
	public MenuPopupWindow popupWindow;

	/**
	 * show() returns false without showing anything while this is null.
	 */
	public View anchorView;

	/**
	 * Set by onSubMenuSelected when any visible child has an icon, so that the rows line up.
	 */
	public boolean forceShowIcon;

	/**
	 * Hides the expanded item by reporting one row fewer and shifting every later position up by
	 * one.
	 */
	final class MenuAdapter extends BaseAdapter {
		private MenuBuilder menu;
		/**
		 * Position of menu.expandedItem in the non-action list, or -1 when there is none.
		 */
		private int expandedIndex = -1;

		public MenuAdapter(MenuBuilder menu) {
			this.menu = menu;
			findExpandedIndex();
		}

		@Override
		public final int getCount() {
			ArrayList<MenuItemImpl> items = overflowOnly ?
				menu.getNonActionItems() : menu.getVisibleItems();
			if (expandedIndex < 0) {
				return items.size();
			}
			// Example: five items with one expanded gives four rows.
			return items.size() - 1;
		}

		public final MenuItemImpl getItemData(int position) {
			ArrayList<MenuItemImpl> items = overflowOnly ?
				menu.getNonActionItems() : menu.getVisibleItems();
			// Example: with expandedIndex 2, positions 0 and 1 map to items 0 and 1, while
			// position 2 maps to item 3.
			if (expandedIndex >= 0 && position >= expandedIndex) {
				position++;
			}
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// IDs are the same as the position.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when none is passed in, so the width measuring loop
				// can feed one view back in for reuse.
				convertView = inflater.inflate(ITEM_LAYOUT, parent, false);
			}

			// Apply preferences.
			MenuView.ItemView itemView = (MenuView.ItemView) convertView;
			// This only ever turns icon forcing on; nothing here turns it off.
			if (forceShowIcon) {
				((ListMenuItemView) convertView).setForceShowIcon(true);
			}

			itemView.setItemData(getItemData(position));
			return convertView;
		}

		/**
		 * Matches by reference, not equals, and falls through to -1 when no item is expanded or it
		 * is absent from the list.
		 */
		private void findExpandedIndex() {
			final MenuItemImpl expandedItem = menu.expandedItem;
			if (expandedItem != null) {
				final ArrayList<MenuItemImpl> items = menu.getNonActionItems();
				final int count = items.size();
				for (int i = 0; i < count; i++) {
					final MenuItemImpl item = items.get(i);
					if (item == expandedItem) {
						expandedIndex = i;
						return;
					}
				}
			}

			expandedIndex = -1;
		}

		@Override
		public final void notifyDataSetChanged() {
			// The index is recomputed before observers are notified, so any getCount they call
			// already accounts for the new expanded item.
			findExpandedIndex();
			super.notifyDataSetChanged();
		}

		@Override
		public final Object getItem(int position) {
			return getItemData(position);
		}
	}

	private final Context context;
	private final MenuBuilder menu;
	private final LayoutInflater inflater;
	private final MenuAdapter adapter;
	private final boolean overflowOnly;
	private final int popupStyle;
	private final int popupStyleRes;
	private ViewGroup measureParent;

	/**
	 * Whichever is larger of half the screen width and the preference-dialog width; for example,
	 * on a 1080-pixel-wide screen, 540 unless the dimension is bigger.
	 */
	private final int maxWidth;
	/**
	 * Cached result of measureIndividualMenuWidth; it is reused only while itemWidthValid is true.
	 */
	private int itemWidth;

	private boolean itemWidthValid;

	/**
	 * Observer that this helper's layout listener is registered on; null means no listener is
	 * registered.
	 */
	private ViewTreeObserver treeObserver;

	/**
	 * Creates a new instance with the given menu and a anchor view.
	 */
	public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView,
			boolean overflowOnly, int popupStyle) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.menu = menu;
		adapter = new MenuAdapter(menu);
		this.overflowOnly = overflowOnly;
		this.popupStyle = popupStyle;
		popupStyleRes = 0;

		Resources resources = context.getResources();
		this.maxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
				resources.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));

		this.anchorView = anchorView;

		// Held through a WeakReference, so the menu's list does not by itself keep this helper
		// reachable.
		menu.presenters.add(new WeakReference<MenuPresenter>(this));
		initForMenu(context, menu);
		menu.dispatchPrevented = true;
	}

	/**
	 * Used for submenus, which always list visible items and use the platform popup menu style.
	 */
	private MenuPopupHelper(Context context, SubMenuBuilder subMenu, View anchorView) {
		this(context, subMenu, anchorView, false, android.R.attr.popupMenuStyle);
	}

	public final boolean show() {
		// The window is built and given its adapter before the anchor is checked.
		popupWindow = new MenuPopupWindow(context, null, popupStyle, popupStyleRes);
		popupWindow.setOnDismissListener(this);
		popupWindow.setOnItemClickListener(this);
		popupWindow.setAdapter(adapter);
		popupWindow.setModal(true);

		final View anchor = anchorView;
		if (anchor == null) return false;

		// The listener is added only when none is registered, so repeated show() calls do not
		// register it twice.
		final boolean addGlobalListener = treeObserver == null;
		treeObserver = anchor.getViewTreeObserver();
		if (addGlobalListener) treeObserver.addOnGlobalLayoutListener(this);
		popupWindow.setAnchorView(anchor);
		popupWindow.setDropDownGravity(dropDownGravity);

		// Measure the menu and determine its width (the largest an item will be).
		if (!itemWidthValid) {
			// Reached on the first show and after each updateMenuView, which clears the flag.
			itemWidth = measureIndividualMenuWidth(adapter,
					context, maxWidth);
			itemWidthValid = true;
		}

		popupWindow.setContentWidth(itemWidth);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.show();
		// The window's list view is used only after show(), so the Menu-key listener is attached
		// last.
		popupWindow.getListView().setOnKeyListener(this);
		return true;
	}

	/**
	 * Measures every row with no size limit and returns the widest, stopping early once a row
	 * reaches maxAllowedWidth.
	 */
	private int measureIndividualMenuWidth(ListAdapter adapter, Context context,
			int maxAllowedWidth) {

		int maxWidth = 0;
		View itemView = null;
		int itemType = 0;

		final int widthMeasureSpec =
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightMeasureSpec =
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int positionType = adapter.getItemViewType(i);
			// The recycled view is dropped whenever the view type changes, so a row is never
			// rebuilt into a view of the wrong type.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}

			// A FrameLayout parent is created once and kept, giving inflation a parent to build
			// layout params against.
			if (measureParent == null) {
				measureParent = new FrameLayout(context);
			}

			itemView = adapter.getView(i, itemView, measureParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);

			final int itemWidth = itemView.getMeasuredWidth();

			// Example: with a cap of 540, a row measuring 600 returns 540 at once without
			// measuring the rest.
			if (itemWidth >= maxAllowedWidth) {
				return maxAllowedWidth;
			} else if (itemWidth > maxWidth) {
				maxWidth = itemWidth;
			}
		}

		return maxWidth;
	}

	public final void dismiss() {
		final boolean isPopupShowing = popupWindow != null && popupWindow.isShowing();
		// Does nothing unless the popup is showing; the cleanup happens in onDismiss, which the
		// window calls back.
		if (isPopupShowing) {
			popupWindow.dismiss();
		}
	}

	@Override
	public final void initForMenu(Context context, MenuBuilder menu) {
	}

	@Override
	public final void updateMenuView(boolean cleared) {
		// Clears the cached width so the next show() measures again, because the item labels may
		// have changed.
		itemWidthValid = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean flagActionItems() {
		return false;
	}

	@Override
	public final boolean expandItemView(MenuItemImpl item) {
		return false;
	}

	@Override
	public final boolean collapseItemView(MenuItemImpl item) {
		return false;
	}

	@Override
	public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
		// A submenu with no visible items gets no popup, and this returns false.
		if (subMenu.hasVisibleItems()) {
			final MenuPopupHelper subPopup = new MenuPopupHelper(context, subMenu, anchorView);
			subPopup.callback = callback;

			boolean preserveIconSpacing = false;

			final int count = subMenu.size();
			for (int i = 0; i < count; i++) {
				MenuItem childItem = subMenu.getItem(i);
				if (childItem.isVisible() && (childItem.getIcon() != null)) {
					preserveIconSpacing = true;
					break;
				}
			}

			subPopup.forceShowIcon = preserveIconSpacing;

			// The callback hears of the submenu only after its popup has actually been shown.
			if (subPopup.show()) {
				if (callback != null) {
					callback.onOpenSubMenu(subMenu);
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
		// Close events for any other menu are ignored.
		if (menu != this.menu) {
			return;
		}

		dismiss();

		if (callback != null) {
			callback.onCloseMenu(menu, allMenusAreClosing);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is an adapter position, so getItemData maps it past the hidden
		// expanded item.
		adapter.menu.performItemAction(adapter.getItemData(position), 0);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Releasing the Menu key closes the popup and consumes the event; every other key falls
		// through to the list.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
			return true;
		}

		return false;
	}

	@Override
	public void onGlobalLayout() {
		final boolean isPopupShowing = popupWindow != null && popupWindow.isShowing();
		if (isPopupShowing) {
			final View anchor = anchorView;
			// If the anchor is gone or hidden, the popup closes; otherwise show() is called again
			// to recompute the window's size and position.
			if (anchor == null || !anchor.isShown()) {
				dismiss();
			} else if (popupWindow != null && popupWindow.isShowing()) {
				// Recompute window size and position
				popupWindow.show();
			}
		}
	}

	@Override
	public void onDismiss() {
		// Cleared first so that any dismiss() reached while the menu closes finds no window and
		// does nothing.
		popupWindow = null;
		menu.close();
		if (treeObserver != null) {
			// An observer that is no longer alive cannot remove listeners, so the anchor's current
			// observer is fetched instead.
			if (!treeObserver.isAlive()) {
				treeObserver = anchorView.getViewTreeObserver();
			}
			treeObserver.removeGlobalOnLayoutListener(this);
			// Cleared so that the next show() registers the listener again.
			treeObserver = null;
		}
	}
}
