package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric (the normal test run leaves it out): starts MainTabActivity as
 * Android does, then each tab's activity from its TabSpec intent with MainTabActivity as parent,
 * as a device's TabHost does, then the field meter, and prints each screen's views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// setup() runs create, start and resume, as a device would on launch.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		print(main);
		// These are the tab tags MainTabActivity registers, in tab order.
		for (String tag : new String[] { "search", "downloads", "coolgame" })
		{
			Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
			// The tab is selected before its activity is built, as happens on a device when the
			// tab is tapped.
			main.getTabHost().setCurrentTabByTag(tag);
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// The parent is set before setup, because MoreAppsActivity casts getParent() to
			// MainTabActivity in onResume.
			shadowOf(tab.get()).setParent(main);
			print(tab.setup().get());
		}
		print(Robolectric.buildActivity(CompassActivity.class).setup().get());
	}

	private static void print(Activity activity)
	{
		System.out.println("== " + activity.getClass().getSimpleName());
		// This starts at the content frame, so the window decor is left out.
		print(activity.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent)
	{
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID)
		{
			// The resource entry name is printed, since numeric ids are hard to read.
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView)
		{
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				// Each level down adds two spaces of indent.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
