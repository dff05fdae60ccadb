package com.pribeza.cocos2dx.RedStarUS;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.pribeza.cocos2dx.jni.LFCocos2dxHelper;
import com.pribeza.cocos2dx.jni.NativeGame;

import network.protocol.SPHead;

/**
 * The start, with Robolectric as the host: the game server stand-in on 127.0.0.1, a GLES 2
 * device, the manifest's launcher activity, one request as the native game sends it, then pause,
 * resume and destroy. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("start: game server stand-in on port " + TestHost.server.getPort());
		TestHost.declareGlEs(0x20000);
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("start: launching " + launcher.getComponent().flattenToShortString());
		ActivityController<? extends Activity> game = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();

		byte[] body = "hello, server".getBytes();
		int replies = NativeGame.replies();
		LFCocos2dxHelper.sendRequestToServer(new SPHead((short) 1, body.length).toByte(), body);
		assertTrue(TestHost.await(() -> NativeGame.replies() > replies));
		System.out.println("start: the game got the reply \"" + new String(NativeGame.lastReply()) + "\"");

		game.pause().resume();
		game.pause().stop().destroy();
		System.out.println("start: paused, resumed and destroyed");
	}
}
