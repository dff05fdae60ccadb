package cn.waps;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for the Waps ad SDK (the SDK is not here): an initialised pop ad shows once, as a plain dialog. */
public class AppConnect {

	private static AppConnect sInstance;
	private boolean mPopAdReady = false;

	public static AppConnect getInstance(String appId, String pid, Context context) {
		return getInstance(context);
	}

	public static AppConnect getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect();
		}
		return sInstance;
	}

	public void initPopAd(Context context) {
		mPopAdReady = true;
	}

	public void showPopAd(Context context) {
		if (mPopAdReady) {
			mPopAdReady = false;
			new AlertDialog.Builder(context).setMessage("AD").show();
		}
	}
}
