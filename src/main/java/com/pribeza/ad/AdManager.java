/*
 * Keeps one Handler and one adapter in static fields and forwards ad calls to that adapter. init
 * must run before any other method, because each method dereferences those fields.
 */
package com.pribeza.ad;

import android.os.Handler;

public class AdManager {

	private static Handler mHandler = null;
	private static AbstractAdAdapter mAdapter = null;

	public static void init(Handler handler, AbstractAdAdapter adapter) {
		mHandler = handler;
		mAdapter = adapter;
	}

	// 在 Handler 上创建, 此时游戏的 content view 已经设置好
	public static void createBannerAd() {
		// Posting defers creation until the Handler's looper next runs its queue, so no banner
		// exists right after this call returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.createBannerAd();
			}
		});
	}

	public static void onActicityDestory() {
		mAdapter.destoryBannerAd();
	}

	// 插屏广告关闭后预加载下一个
	public static void interstitialAdClosedCallback() {
		mAdapter.preLoadInterstitialAd();
	}
}
