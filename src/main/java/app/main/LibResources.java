package app.main;

/**
 * The resource ids under the names the menu classes use, each pointing at R or the platform.
 */
public final class LibResources
{
	public static final class Layout
	{
		public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
	}

	public static final class Dimen
	{
		public static final int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
	}

	public static final class Attr
	{
		public static final int popupMenuStyle = android.R.attr.popupMenuStyle;
	}
}
