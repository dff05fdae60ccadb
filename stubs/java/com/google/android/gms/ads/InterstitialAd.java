package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's interstitial (the SDK is not here): a load is reported to the
 * listener on the main looper; a loaded ad shows as a plain dialog, whose dismissal reports the
 * ad closed.
 */
public class InterstitialAd {

	private final Context mContext;
	private AdListener mListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			mLoaded = true;
			mListener.onAdLoaded();
		});
	}

	public void show() {
		if (mLoaded) {
			mLoaded = false;
			new AlertDialog.Builder(mContext).setMessage("AD")
					.setOnDismissListener(dialog -> mListener.onAdClosed()).show();
		}
	}
}
