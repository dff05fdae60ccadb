package com.crash;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporter (not here): logs an uncaught exception and hands it on to the
 * handler that was there before. It reports nothing.
 */
public class JNICrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mPrevious;

	public JNICrashHandler(Context context) {
		mPrevious = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e("JNICrashHandler", "uncaught in " + thread.getName(), e);
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, e);
		}
	}
}
