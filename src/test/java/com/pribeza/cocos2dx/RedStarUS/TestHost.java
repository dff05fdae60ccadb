package com.pribeza.cocos2dx.RedStarUS;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;
import network.config.ServerConfig;
import network.protocol.SPHead;

/**
 * The host's part for the tests and the start: one game server stand-in for the whole run, with
 * ServerConfig pointed at it before any DataPool reads it.
 */
public class TestHost {

	public static final GameServer server;

	static {
		try {
			server = new GameServer(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ServerConfig.serverIp = "127.0.0.1";
		ServerConfig.serverPort = server.getPort();
	}

	/** what the device answers to RedStarUS.detectOpenGLES20 */
	public static void declareGlEs(int reqGlEsVersion) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = reqGlEsVersion;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	/** the next request with this body that reaches the server, head then body; null after ms */
	public static byte[] awaitRequest(byte[] body, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
			byte[] request = server.requests.poll(left, TimeUnit.MILLISECONDS);
			if (request != null && request.length == SPHead.length + body.length
					&& Arrays.equals(body, Arrays.copyOfRange(request, SPHead.length, request.length))) {
				return request;
			}
		}
		return null;
	}

	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}
}
