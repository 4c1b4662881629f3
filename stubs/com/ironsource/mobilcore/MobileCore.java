// Stand-in for the MobileCore ad SDK: only the members this app calls. It shows no ad, and
// showInterstitial reports the ad closed through the callback at once.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore
{
	public enum LOG_TYPE
	{
		PRODUCTION
	}

	public enum AD_UNITS
	{
		INTERSTITIAL
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType,
			AD_UNITS... adUnits)
	{
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback)
	{
		if (callback != null)
		{
			callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
		}
	}
}
