/*
 * Drives MenuPopupHelper on a real Robolectric activity: a menu with one hidden item, one plain
 * item and one submenu is shown against a button, then rows are tapped and the menu key sent. A
 * recording callback turns closes and submenu openings into strings in events, which the tests
 * compare in order.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * A popup menu anchored to a button, its taps, its submenu and the menu key.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPopupHelperTest
{
	private final List<String> events = new ArrayList<>();
	/**
	 * JUnit makes a new instance per test, so each test gets its own activity, menu and events.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final MenuBuilder menu = new MenuBuilder(activity);
	private MenuPopupHelper helper;

	private ListView show()
	{
		// Hidden items are filtered out, so the popup shows two rows: "One" and "More".
		menu.add("Hidden").setVisible(false);
		// The listener returns the result of events.add, which is true, so the click counts as
		// handled.
		menu.add("One").setOnMenuItemClickListener(item -> events.add("click " + item.getTitle()));
		menu.addSubMenu("More").add("Sub");
		Button anchor = new Button(activity);
		activity.setContentView(anchor);
		// The anchor is laid out and attached before the popup is shown against it.
		shadowOf(Looper.getMainLooper()).idle();
		helper = new MenuPopupHelper(activity, menu, anchor, false, android.R.attr.popupMenuStyle);
		helper.callback = new MenuPresenter.Callback() {
			public void onCloseMenu(MenuBuilder m, boolean all)
			{
				// Records whether the closed menu is the root one and whether all menus close.
				events.add("close " + (m == menu) + " " + all);
			}

			public boolean onOpenSubMenu(MenuBuilder sub)
			{
				// Returning true marks the submenu as handled.
				return events.add("open " + ((SubMenuBuilder) sub).getItem(0).getTitle());
			}
		};
		assertTrue(helper.show());
		return rows(helper.popupWindow);
	}

	private static ListView rows(ListPopupWindow popup)
	{
		// Runs pending main-thread work so the popup has built its list rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());
		return popup.getListView();
	}

	private static String text(ListView list, int i)
	{
		return ((TextView) list.getChildAt(i)).getText().toString();
	}

	private static void tap(ListView list, int i)
	{
		// The position and the row id are both i.
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void tapRunsItemAndClosesPopup()
	{
		ListView list = show();
		assertEquals(2, list.getChildCount());
		assertEquals("One", text(list, 0));
		assertEquals("More", text(list, 1));
		ListPopupWindow popup = helper.popupWindow;
		tap(list, 0);
		assertFalse(popup.isShowing());
		// The click is recorded before the close, since performItemAction invokes the item and
		// then closes the root menu.
		assertEquals(List.of("click One", "close true true"), events);
	}

	@Test
	public void submenuOpensSecondPopupAndMenuKeyDismisses()
	{
		ListView list = show();
		ListPopupWindow popup = helper.popupWindow;
		tap(list, 1);
		// The submenu shows in a second popup; the first stays open.
		ListPopupWindow sub = ShadowListPopupWindow.getLatestListPopupWindow();
		assertNotSame(popup, sub);
		assertEquals("Sub", text(rows(sub), 0));
		assertTrue(popup.isShowing());
		assertEquals(List.of("open Sub"), events);

		// A menu key release in the list dismisses the popup and closes the root menu once.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(popup.isShowing());
		assertEquals(List.of("open Sub", "close true true"), events);
	}
}
