package com.guohead.mix;

/** Stand-in for the Mix ad SDK's listener (the SDK is not here). */
public interface MIXViewListener {

	void mixViewDidClickedAd(String arg0);

	void mixViewDidClosed(String arg0);

	void mixViewDidFailtoShowAd(String arg0);

	void mixViewDidShowAd(String arg0);

	void mixViewNoAdWillPresent(String arg0);

	void mixViewPreloadSucceed(String arg0);
}
