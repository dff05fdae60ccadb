package com.pribeza.cocos2dx.jni;

/** What the native game stand-in (stubs/c/game.c) was handed. */
public class NativeGame {

	static {
		System.loadLibrary("game");
	}

	public static native int pauses();

	public static native int replies();

	/** the body of the last reply that reached the game */
	public static native byte[] lastReply();
}
