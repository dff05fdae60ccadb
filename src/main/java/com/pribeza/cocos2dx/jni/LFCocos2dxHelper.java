/*
 * Static bridge between native game code and Java: the public entry points sendRequestToServer and
 * openUrl are called from the game side, and Java calls back into native code through the declared
 * native methods. init must run first; it keeps the activity, hooks an inner callback into the
 * DataPool singleton and then signals native readiness. Outgoing requests are copied, dumped to
 * standard output and queued on DataPool. Each received packet goes through BusinessInstance to
 * recevedDataFromServer, whose boolean result is handed back to the network layer.
 */
package com.pribeza.cocos2dx.jni;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import network.DataPool;
import network.protocol.SPHead;

public class LFCocos2dxHelper {

	private static void log(String str) {
		Log.d("LFCocos2dxHelper", str);
	}

	private static Activity gameActivity = null;
	private static DataPool dataPool = null;
	private static BusinessInstance business = null;

	public static void init(Activity game) {
		gameActivity = game;
		business = new BusinessInstance(); // 数据回调接口, 被 datapool调用
		dataPool = DataPool.getDataPool();
		// The callback is installed before lFCocos2dxHelperReady, so packets that arrive once
		// native setup is done are delivered.
		dataPool.setDataPoolCallback(business);
		lFCocos2dxHelperReady(); // 初始化
	}

	public static void sendRequestToServer(byte[] head, byte[] body) {
		System.out
				.println("Java=======================sendRequestToServer========================");
		// The copies keep the queued message independent of the caller's arrays; a null head or
		// body throws NullPointerException in byteCopy.
		byte[] newHead = byteCopy(head);
		byte[] newBody = byteCopy(body);
		log("Head : " + new SPHead(newHead));
		log("\nHead byte :");
		for (int i = 0; i < newHead.length; i++) {
			System.out.print(newHead[i]);
			System.out.print(" ");
		}

		System.out.println("\nBody byte :");
		for (int i = 0; i < newBody.length; i++) {
			System.out.print(newBody[i]);
			System.out.print(" ");
		}
		System.out.println();

		dataPool.sendMessage(newHead, newBody);
	}

	// 供 JNI 调用
	public static void openUrl(byte[] url) {
		if (gameActivity == null) {
			log("LFCocos2dxHelper,还没有初始化！");
			return;
		}
		openUrl(new String(url));
	}

	/**
	 * Relies on init having set gameActivity; unlike the byte[] overload, it does not check for
	 * null.
	 */
	public static void openUrl(String str) {
		System.out.println("openUrl[" + str + "]");
		Uri uri = Uri.parse(str);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		gameActivity.startActivity(it);
	}

	// JNI native 接口
	private static native void gameActivityOnPause();

	private static native void lFCocos2dxHelperReady();

	// 回调
	private static native boolean recevedDataFromServer(byte[] head,
			int headLength, byte[] body, int bodyLength);

	// 供游戏游戏活动，生命周期回调使用
	public static void oPause() {
		gameActivityOnPause();
	}

	// 数据回调接口
	private static class BusinessInstance implements DataPool.DataPoolCallback {

		public BusinessInstance() {
		}

		@Override
		public boolean recevedMessage(byte[] head, byte[] body) {

			// False makes NetWorkThreadProc reconnect and resend the last request; true lets it
			// send the next one.
			return recevedDataFromServer(head, head.length, body, body.length);
		}

	}

	private static byte[] byteCopy(byte[] src) {
		byte[] ret = new byte[src.length];
		for (int i = 0; i < src.length; i++) {
			ret[i] = src[i];
		}
		return ret;
	}

}
