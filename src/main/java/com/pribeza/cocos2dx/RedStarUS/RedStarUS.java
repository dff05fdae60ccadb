/*
 * Hosts the cocos2d-x game. On creation it prepares two app files, starts the JNI helper and its
 * network link, installs a native crash handler and wires AdManager to an AdMob adapter. If the
 * device supports OpenGL ES 2.0, it then builds a FrameLayout holding a text field and the GL
 * surface view. Lifecycle callbacks forward pause and resume to the GL view, pause to the native
 * side, and destroy to AdManager.
 */
package com.pribeza.cocos2dx.RedStarUS;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.crash.JNICrashHandler;
import com.pribeza.ad.AdManager;
import com.pribeza.ad.AdMobAdAdapter;
import com.pribeza.cocos2dx.jni.LFCocos2dxHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class RedStarUS extends Cocos2dxActivity {

	private Cocos2dxGLSurfaceView mGLView;

	static {
		// Loaded once when the class initializes, before any native method of the game can be
		// called.
		System.loadLibrary("game");
	}
	
	private Handler handler = null; // 给AdManager 提供Hander
		
	private JNICrashHandler jniCrashHandler = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppFile.createFile(this, "infor.txt");
		AppFile.createFile(this, "achievement.txt");
		
		// Must run before any JNI call into LFCocos2dxHelper; it stores this activity and, on
		// first use, creates the DataPool whose network threads start connecting.
		LFCocos2dxHelper.init(this);
				
		jniCrashHandler = new JNICrashHandler(this);
		
		// Created in onCreate, so the Handler is bound to the main thread's looper.
		handler = new Handler();
		AdManager.init(handler, new AdMobAdAdapter(this));
		
		// 判断是否支持奥 GLES 2.0.
		if (detectOpenGLES20()) {
			// 创建游戏的根view
			String packageName = this.getApplication().getPackageName();
			super.setPackageName(packageName);
			// FrameLayout
			ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			FrameLayout framelayout = new FrameLayout(this);
			framelayout.setLayoutParams(framelayout_params);

			// Cocos2dxEditText layout
			ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Cocos2dxEditText edittext = new Cocos2dxEditText(this);
			edittext.setLayoutParams(edittext_layout_params);

			// ...add to FrameLayout
			framelayout.addView(edittext);

			// Cocos2dxGLSurfaceView
			mGLView = new Cocos2dxGLSurfaceView(this);
			// ...add to FrameLayout
			framelayout.addView(mGLView);

			// Cocos2dxRenderer
			mGLView.setEGLContextClientVersion(2);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
			mGLView.setTextField(edittext);
			// Set framelayout as the content view
			setContentView(framelayout);
		} else {
			Log.d("activity", "don't support gles2.0");
			finish();
		}

		// Called on both branches, including after finish() on devices without GLES 2.0.
		AdManager.createBannerAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		LFCocos2dxHelper.oPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.onActicityDestory();
	}

	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16,
		// so 0x20000 means 2.0: 0x30000 (3.0) passes and 0x10001 (1.1) fails.
		return (info.reqGlEsVersion >= 0x20000);
	}

}
