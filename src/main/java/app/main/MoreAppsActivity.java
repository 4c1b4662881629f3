package app.main;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

/**
 * The More Apps tab: shows the interstitial each time the tab comes into view and, once the ad
 * closes, turns back to the Search tab.
 */
public class MoreAppsActivity extends BaseActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume runs each time the tab comes into view, so the interstitial is requested on
		// every visit.
		MobileCore.showInterstitial(this, new CallbackResponse()
		{
			public void onConfirmation(CallbackResponse.TYPE type)
			{
				// The parent must be MainTabActivity or this cast throws. Any confirmation type
				// leads back to Search.
				MainTabActivity parent = (MainTabActivity) getParent();
				parent.getTabHost().setCurrentTab(MainTabActivity.TAB_SEARCH);
			}
		});
	}
}
