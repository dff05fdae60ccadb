/*
 * Robolectric tests of the RedStarUS activity. start sets the GL ES version the device reports
 * before building the activity. The tests check the save files, the view layout, pause and destroy
 * handling, and URL opening. The counters that NativeGame reads from the native library show what
 * reached the game.
 */
package com.pribeza.cocos2dx.RedStarUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.ads.AdView;
import com.pribeza.cocos2dx.jni.LFCocos2dxHelper;
import com.pribeza.cocos2dx.jni.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class RedStarUSTest {

	/**
	 * Touching TestHost also runs its static setup, which starts the local game server and points
	 * ServerConfig at it before any activity is built.
	 */
	private static ActivityController<RedStarUS> start(int reqGlEsVersion) {
		TestHost.declareGlEs(reqGlEsVersion);
		return Robolectric.buildActivity(RedStarUS.class);
	}

	@Test
	public void startMakesSaveFilesGameViewsAndBanner() throws Exception {
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "infor.txt");
		// A save file that already has content must come through startup unchanged, while the
		// achievement file must be created.
		Files.write(saved.toPath(), "level 3".getBytes());

		RedStarUS game = start(0x20000).setup().get();

		assertEquals("level 3", new String(Files.readAllBytes(saved.toPath())));
		assertTrue(new File(game.getFilesDir(), "achievement.txt").exists());
		ViewGroup content = game.findViewById(android.R.id.content);
		// Expected layout: a frame holding the text field and then the GL view, with the banner
		// added directly to content after that frame.
		ViewGroup frame = (ViewGroup) content.getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(frame.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof AdView);
	}

	@Test
	public void deviceWithoutGles2Finishes() {
		// 0x10000 declares GLES 1.0 (the major version is in the upper 16 bits), so create is
		// expected to finish the activity.
		assertTrue(start(0x10000).create().get().isFinishing());
	}

	@Test
	public void pauseReachesGameAndGlViewAndDestroyRemovesBanner() {
		ActivityController<RedStarUS> game = start(0x20000).setup();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		View banner = content.getChildAt(1);
		Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		// Taken as a baseline so that only this test's pause is counted.
		int pauses = NativeGame.pauses();

		game.pause();
		assertEquals(pauses + 1, NativeGame.pauses());
		assertTrue(glView.isPaused());

		game.resume();
		assertFalse(glView.isPaused());
		game.pause().stop().destroy();
		assertNull(banner.getParent());
	}

	@Test
	public void openUrlStartsViewIntent() {
		RedStarUS game = start(0x20000).setup().get();

		LFCocos2dxHelper.openUrl("http://localhost/news".getBytes());

		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/news"), intent.getData());
	}
}
