// Stand-in for the MobileCore ad SDK: the callback that reports an ad's end.
package com.ironsource.mobilcore;

public interface CallbackResponse
{
	enum TYPE
	{
		INTERSTITIAL_CLOSED
	}

	void onConfirmation(TYPE type);
}
