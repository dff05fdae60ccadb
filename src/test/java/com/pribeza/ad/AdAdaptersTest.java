/*
 * Robolectric tests that drive each adapter through the ad classes of this build, where loads and
 * dismissals are delivered through the main looper. runHandler idles that looper so that posted
 * banner creation and load reports run. closeShownAd dismisses the latest dialog, which leads
 * through onAdClosed and AdManager to the next load. The first two tests register their adapter
 * with AdManager.init because the close callback goes through its static adapter.
 */
package com.pribeza.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void runHandler() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 关闭插屏广告, 经 AdManager 预加载下一个
	private static void closeShownAd() {
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		runHandler();
	}

	@Test
	public void adMobBannerOnHandlerAndInterstitialPreloadedShownAndReloaded() {
		AdMobAdAdapter adapter = new AdMobAdAdapter(activity);
		AdManager.init(new Handler(Looper.getMainLooper()), adapter);
		ViewGroup content = activity.findViewById(android.R.id.content);

		AdManager.createBannerAd();
		// Both the posted banner creation and the load the constructor started are still queued,
		// so there is no child view and no ready ad yet.
		assertEquals(0, content.getChildCount());
		assertFalse(adapter.isInterstitialAdReady());
		runHandler();
		View banner = content.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertTrue(adapter.isInterstitialAdReady());

		adapter.createInterstitialAd();
		assertFalse(adapter.isInterstitialAdReady());
		// Dismissing the dialog fires onAdClosed, whose reload report is posted; closeShownAd
		// idles the looper, so the flag is true again afterwards.
		closeShownAd();
		assertTrue(adapter.isInterstitialAdReady());

		AdManager.onActicityDestory();
		assertNull(banner.getParent());
		assertFalse(adapter.canSplash());
	}

	@Test
	public void mixReadyOnlyAfterPreloadAndClosedAdIsReloaded() {
		MixAdAdapter adapter = new MixAdAdapter(activity);
		AdManager.init(new Handler(Looper.getMainLooper()), adapter);
		assertFalse(adapter.isInterstitialAdReady());
		// Readiness is expected only after the looper has run the posted preload report.
		runHandler();
		assertTrue(adapter.isInterstitialAdReady());

		adapter.createInterstitialAd();
		assertFalse(adapter.isInterstitialAdReady());
		closeShownAd();
		assertTrue(adapter.isInterstitialAdReady());
		assertFalse(adapter.canSplash());
	}

	@Test
	public void wapsPopAdInitialisedShownAndPreloadedAgain() {
		WapsAdAdapter adapter = new WapsAdAdapter(activity);

		adapter.createInterstitialAd();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		adapter.createInterstitialAd();
		// Without a preload in between, a second show opens no new dialog; after
		// preLoadInterstitialAd one appears.
		assertSame(shown, ShadowDialog.getLatestDialog());
		adapter.preLoadInterstitialAd();
		adapter.createInterstitialAd();
		assertNotSame(shown, ShadowDialog.getLatestDialog());

		assertTrue(adapter.isInterstitialAdReady());
		assertFalse(adapter.canSplash());
	}
}
