/*
 * Abstract base for ad SDK adapters: it keeps the Context passed at construction in mContext and
 * declares the splash, interstitial and banner operations that AdManager calls on whichever
 * adapter init registered.
 */
package com.pribeza.ad;

import android.content.Context;

/**
 * 广告适配器, 每个广告 SDK 一个实现, 由 AdManager 调用
 */
public abstract class AbstractAdAdapter {

	protected Context mContext;

	public AbstractAdAdapter(Context context) {
		mContext = context;
	}

	public abstract void createSplashAd();

	public abstract boolean canSplash();

	public abstract void createInterstitialAd();

	public abstract void preLoadInterstitialAd();

	public abstract boolean isInterstitialAdReady();

	public abstract void createBannerAd();

	public abstract void destoryBannerAd();

	public abstract void refreshBannerAd();
}
