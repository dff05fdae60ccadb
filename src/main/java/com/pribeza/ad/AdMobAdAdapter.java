/*
 * Serves banner and interstitial ads through the AdMob classes and offers no splash ad. The
 * constructor attaches a listener and starts the first interstitial load. onAdLoaded sets
 * mIsAdReady, and createInterstitialAd clears it and shows the ad. onAdClosed calls back through
 * AdManager to preLoadInterstitialAd, so each closed ad starts the next load. The banner is laid
 * over the activity's content and is removed again by destoryBannerAd.
 */
package com.pribeza.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdAdapter extends AbstractAdAdapter {

	public static final String TAG = "ADMOB_AD";

	public static final String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	public static final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	private AdView mAdView = null;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set only by the load listener and cleared on show, so it tells whether a loaded ad is
	 * waiting to be shown.
	 */
	private boolean mIsAdReady = false;

	public AdMobAdAdapter(Context context) {
		super(context);

		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_ID);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(TAG, "interstitial loaded");
				mIsAdReady = true;
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "interstitial closed");
				// This reaches preLoadInterstitialAd on the adapter that AdManager.init
				// registered.
				AdManager.interstitialAdClosedCallback();
			}
		});
		preLoadInterstitialAd();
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
		mIsAdReady = false;
		mInterstitialAd.show();
	}

	@Override
	public void preLoadInterstitialAd() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public boolean isInterstitialAdReady() {
		return mIsAdReady;
	}

	@Override
	public void createBannerAd() {
		// mContext must be an Activity because of the cast below; addContentView puts the banner
		// above the existing content, centred at the bottom.
		mAdView = new AdView(mContext);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(BANNER_ID);
		((Activity) mContext).addContentView(mAdView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		refreshBannerAd();
	}

	@Override
	public void destoryBannerAd() {
		// The null check makes a repeated call, or a call before createBannerAd, do nothing.
		if (mAdView != null) {
			((ViewGroup) mAdView.getParent()).removeView(mAdView);
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public void refreshBannerAd() {
		if (mAdView != null) {
			mAdView.loadAd(new AdRequest.Builder().build());
		}
	}

}
