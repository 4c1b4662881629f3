/*
 * Hosts the app's three tabs, each running its own activity, and owns the back-key behaviour for
 * them. onCreate sets up the ad SDKs, adds the search, downloads and more-apps tabs in that order
 * and opens search. Switching tabs hides the soft keyboard. Back, including back from any tab
 * activity derived from BaseActivity, shows an interstitial and finishes the tab host when the ad
 * calls back.
 */
package app.main;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainTabActivity extends TabActivity
{
	/**
	 * These indexes follow the order of the addTab calls below; reordering the tabs means changing
	 * them too.
	 */
	public static int TAB_SEARCH = 0;
	public static int TAB_DOWNLOADS = 1;
	public static int TAB_MORE_APPS = 2;

	private VideoDownload helper = null;
	private TabHost tabHost;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);

		Resources res = getResources();
		tabHost = getTabHost(); // The activity TabHost

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{

			public void onTabChanged(String tabId)
			{

				// Uses the tab host's window token so a keyboard opened in the previous tab is
				// closed.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						tabHost.getApplicationWindowToken(), 0);

			}
		});

		Intent searchActivity = new Intent().setClass(this,
				SearchActivity.class);
		// Initialize a TabSpec for each tab and add it to the TabHost
		TabHost.TabSpec searchTab = tabHost
				.newTabSpec("search")
				.setIndicator("Search",
						res.getDrawable(R.drawable.ic_tab_search))
				.setContent(searchActivity);
		tabHost.addTab(searchTab);

		Intent downloadsActivity = new Intent().setClass(this,
				DownloadsActivity.class);
		TabHost.TabSpec downloadsTab = tabHost
				.newTabSpec("downloads")
				.setIndicator(
						"Downloads",
						res.getDrawable(R.drawable.ic_tab_downloads))
				.setContent(downloadsActivity);
		tabHost.addTab(downloadsTab);

		Intent moreAppsActivity = new Intent().setClass(this,
				MoreAppsActivity.class);
		// "coolgame" is this tab's id, the value passed to onTabChanged when it is selected.
		TabHost.TabSpec moreAppsTab = tabHost
				.newTabSpec("coolgame")
				.setIndicator("More Apps",
						res.getDrawable(R.drawable.ic_action_star_10))
				.setContent(moreAppsActivity);

		tabHost.addTab(moreAppsTab);

		tabHost.setCurrentTab(TAB_SEARCH);

		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);

	}

	public void onBackPressed()
	{

		// finish happens only inside the confirmation callback, so the tabs stay open until the ad
		// SDK responds.
		MobileCore.showInterstitial(MainTabActivity.this,
				new CallbackResponse()
				{
					public void onConfirmation(
							com.ironsource.mobilcore.CallbackResponse.TYPE type)
					{
						MainTabActivity.this.finish();
					}
				});

	}

}
