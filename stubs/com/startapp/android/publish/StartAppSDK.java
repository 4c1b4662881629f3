// Stand-in for the StartApp ad SDK: only the members this app calls. It shows no ad.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK
{
	public static void init(Activity activity, String developerId, String appId,
			boolean returnAds)
	{
	}
}
