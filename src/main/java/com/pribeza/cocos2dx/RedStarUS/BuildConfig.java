package com.pribeza.cocos2dx.RedStarUS;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
