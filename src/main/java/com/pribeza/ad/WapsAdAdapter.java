/*
 * Shows pop-up interstitials through the Waps AppConnect SDK; splash and banner calls are no-ops
 * and canSplash returns false. The constructor registers the ids and starts loading a pop ad, and
 * preLoadInterstitialAd loads again. isInterstitialAdReady returns true unconditionally, so
 * callers get no signal about load state.
 */
package com.pribeza.ad;

import android.content.Context;

import cn.waps.AppConnect;

public class WapsAdAdapter extends AbstractAdAdapter {

	public static final String WAPS_ID = "YOUR_WAPS_APP_ID";
	public static final String WAPS_PID = "WAPS";
	
	public WapsAdAdapter(Context context) {
		super(context);
		AppConnect.getInstance(WAPS_ID, WAPS_PID, context);
		AppConnect.getInstance(context).initPopAd(context);
	}

	@Override
	public void createSplashAd() {
	}

	@Override
	public boolean canSplash() {
		return false;
	}

	@Override
	public void createInterstitialAd() {
		AppConnect.getInstance(mContext).showPopAd(mContext);
	}
	

	@Override
	public void preLoadInterstitialAd() {
		AppConnect.getInstance(mContext).initPopAd(mContext);
	}

	@Override
	public boolean isInterstitialAdReady() {
		return true;
	}

	@Override
	public void createBannerAd() {
	}

	@Override
	public void destoryBannerAd() {
	}

	@Override
	public void refreshBannerAd() {
	}

}
