/*
 * Holds the state of one menu item and runs it when MenuBuilder.performItemAction picks it.
 * Setters store plain fields and return this, so calls can be chained after MenuBuilder.add.
 * invoke tries the click listener first and then the intent, starting it through the owning menu's
 * context. The subMenu field is set by MenuBuilder.addSubMenu and read by performItemAction to
 * route the tap to the presenters instead of invoke. Methods the item cannot honour accept their
 * arguments and return fixed values (null, 0, false or this).
 */
package app.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * One item of a MenuBuilder. Title, icon, flags, intent, click listener and submenu are kept;
 * shortcuts, action views and action providers are not supported.
 */
public final class MenuItemImpl implements MenuItem {

	/**
	 * The owning menu; its context turns resource ids into strings and drawables and starts the
	 * intent.
	 */
	private final MenuBuilder menu;
	/**
	 * Always 0 for items made by MenuBuilder.add, so ids cannot tell its items apart.
	 */
	private final int id;
	private CharSequence title;
	private Drawable icon;
	private Intent intent;
	private OnMenuItemClickListener clickListener;
	/**
	 * MenuBuilder.getVisibleItems filters on this flag, so a hidden item never reaches the popup
	 * list.
	 */
	private boolean visible = true;
	/**
	 * ListMenuItemView greys out the row when this is false.
	 */
	private boolean enabled = true;
	/**
	 * checkable and checked are only stored and returned; setting checked does not require
	 * checkable.
	 */
	private boolean checkable;
	private boolean checked;

	/**
	 * The menu this item opens, or null.
	 */
	SubMenuBuilder subMenu;

	/**
	 * Package-private, so items come from MenuBuilder.add and menu is never null there.
	 */
	MenuItemImpl(MenuBuilder menu, int id, CharSequence title) {
		this.menu = menu;
		this.id = id;
		this.title = title;
	}

	/**
	 * Runs the click listener, or if it does not handle the click, starts the intent. Returns
	 * whether either did.
	 */
	boolean invoke() {
		// A listener that returns false falls through to the intent: with both set, the listener
		// sees the click, the intent starts, and the result is true.
		if (clickListener != null && clickListener.onMenuItemClick(this)) {
			return true;
		}
		if (intent != null) {
			// An exception from startActivity leaves invoke and performItemAction before
			// MenuBuilder.close runs.
			menu.context.startActivity(intent);
			return true;
		}
		// Nothing handled the item; MenuBuilder still closes the menu after this.
		return false;
	}

	@Override
	public int getItemId() {
		return id;
	}

	@Override
	public int getGroupId() {
		// Group and order are fixed at 0, so items keep the order they were added to
		// MenuBuilder.items.
		return 0;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		// The resource is resolved at once into a string; the item keeps no resource id.
		return setTitle(menu.context.getString(title));
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		// The condensed title is dropped and getTitleCondensed returns the full title.
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return title;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		// Resolved at once through Context.getDrawable, which the platform offers from API 21.
		return setIcon(menu.context.getDrawable(iconRes));
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		// Shortcut setters keep nothing and the getters return 0, so keys never trigger an item.
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return 0;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return 0;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		this.checkable = checkable;
		return this;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean hasSubMenu() {
		// True when addSubMenu attached a menu, even though getSubMenu returns null; code must
		// read the subMenu field.
		return subMenu != null;
	}

	/**
	 * Always null: SubMenuBuilder is not a platform SubMenu. MenuBuilder opens the submenu itself.
	 */
	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	/**
	 * Action views are never shown, so expandActionView returns false and nothing here sets
	 * MenuBuilder.expandedItem.
	 */
	@Override
	public void setShowAsAction(int actionEnum) {
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		return this;
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return null;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
