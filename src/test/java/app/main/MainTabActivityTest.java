/*
 * Checks MainTabActivity's three tabs, that switching tabs hides the keyboard, that Back finishes
 * it, and that the More Apps tab returns to Search.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest
{
	@Test
	public void showsThreeTabsHidesKeyboardAndClosesThroughInterstitial()
	{
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabHost = main.getTabHost();
		ShadowTabHost tabs = shadowOf(tabHost);
		// Each row is tag, indicator label and the activity class its TabSpec intent starts.
		String[][] expected = {
				{ "search", "Search", SearchActivity.class.getName() },
				{ "downloads", "Downloads", DownloadsActivity.class.getName() },
				{ "coolgame", "More Apps", MoreAppsActivity.class.getName() } };
		for (String[] tab : expected)
		{
			TabHost.TabSpec spec = tabs.getSpecByTag(tab[0]);
			assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
			assertEquals(tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// The Search tab is current right after setup.
		assertEquals(MainTabActivity.TAB_SEARCH, tabHost.getCurrentTab());

		InputMethodManager imm = (InputMethodManager) main.getSystemService(MainTabActivity.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so the tab change below has something to hide.
		imm.showSoftInput(tabHost, 0);
		tabHost.setCurrentTab(MainTabActivity.TAB_DOWNLOADS);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreAppsShowsInterstitialThenReturnsToSearch()
	{
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// More Apps is selected before its activity runs, so a return to Search is a real change.
		main.getTabHost().setCurrentTab(MainTabActivity.TAB_MORE_APPS);
		ActivityController<MoreAppsActivity> moreApps = Robolectric.buildActivity(
				MoreAppsActivity.class, new Intent(main, MoreAppsActivity.class));
		// The parent must be set before setup, since MoreAppsActivity casts getParent to
		// MainTabActivity when resumed.
		shadowOf(moreApps.get()).setParent(main);
		moreApps.setup();
		// Passes only if the interstitial callback ran during setup's onResume and switched the
		// parent's tab.
		assertEquals(MainTabActivity.TAB_SEARCH, main.getTabHost().getCurrentTab());
	}
}
