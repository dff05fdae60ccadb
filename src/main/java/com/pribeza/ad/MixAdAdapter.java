/*
 * Drives interstitial ads through the MIX SDK for the AbstractAdAdapter contract; splash and
 * banner calls do nothing and canSplash returns false. The constructor initializes MIXView and
 * registers this object as its listener. The SDK's preload-success callback marks an ad ready,
 * showing an ad clears that mark, and closing one reports back to AdManager.
 */
package com.pribeza.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.guohead.mix.MIXView;
import com.guohead.mix.MIXViewListener;

public class MixAdAdapter extends AbstractAdAdapter implements MIXViewListener {

	public static final String TAG = "MIX_AD";
	public static final boolean mTestFlag = true;

	public static final String mixId = "YOUR_MIX_APP_ID";

	/**
	 * Readiness flag shared between the SDK callbacks and isInterstitialAdReady.
	 */
	private boolean mIsAdReady = false;

	public MixAdAdapter(Context context) {
		super(context);

		MIXView.initWithID(mixId, mTestFlag, context);
		// The listener is registered through a static call, so whichever adapter was constructed
		// last receives the callbacks.
		MIXView.setListener(MixAdAdapter.this);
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
		// Cleared before showing, so isInterstitialAdReady stays false until mixViewPreloadSucceed
		// fires again.
		mIsAdReady = false;
		// mContext must be an Activity here; any other Context makes the cast throw
		// ClassCastException.
		MIXView.showAd((Activity) mContext, "app_pause");
	}

	@Override
	public void preLoadInterstitialAd() {
		MIXView.initWithID(mixId, mTestFlag, mContext);
	}

	@Override
	public boolean isInterstitialAdReady() {
		return mIsAdReady;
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

	@Override
	public void mixViewDidClickedAd(String arg0) {
		Log.d(TAG, "mixViewDidClickedAd : " + arg0);

	}

	@Override
	public void mixViewDidClosed(String arg0) {
		Log.d(TAG, "mixViewDidClosed : " + arg0);
		AdManager.interstitialAdClosedCallback();
	}

	@Override
	public void mixViewDidFailtoShowAd(String arg0) {
		Log.d(TAG, "mixViewDidFailtoShowAd : " + arg0);
	}

	@Override
	public void mixViewDidShowAd(String arg0) {
		Log.d(TAG, "mixViewDidShowAd : " + arg0);
	}

	@Override
	public void mixViewNoAdWillPresent(String arg0) {
		Log.d(TAG, "mixViewNoAdWillPresent : " + arg0);

	}

	@Override
	public void mixViewPreloadSucceed(String arg0) {
		Log.d(TAG, "mixViewPreloadSucceed : " + arg0);
		mIsAdReady = true;
	}

}
