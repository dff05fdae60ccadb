package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's Java side (not here): a plain Activity that keeps the package name. */
public class Cocos2dxActivity extends Activity {

	protected String mPackageName;

	protected void setPackageName(String packageName) {
		mPackageName = packageName;
	}
}
