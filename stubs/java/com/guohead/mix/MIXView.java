package com.guohead.mix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mix ad SDK (the SDK is not here): a preload is reported to the listener on the
 * main looper; an ad shows as a plain dialog, whose dismissal reports the ad closed.
 */
public class MIXView {

	private static MIXViewListener sListener;

	public static void initWithID(String appId, boolean test, Context context) {
		new Handler(Looper.getMainLooper()).post(() -> sListener.mixViewPreloadSucceed(appId));
	}

	public static void setListener(MIXViewListener listener) {
		sListener = listener;
	}

	public static void showAd(Activity activity, String place) {
		new AlertDialog.Builder(activity).setMessage("AD")
				.setOnDismissListener(dialog -> sListener.mixViewDidClosed(place)).show();
		sListener.mixViewDidShowAd(place);
	}
}
