/*
 * Ensures a named file exists in the app's files directory; an IOException is caught and logged,
 * not passed to the caller.
 */
package com.pribeza.cocos2dx.RedStarUS;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.util.Log;

public class AppFile {

	// 在应用的 files 目录下创建文件, 已有的文件保留原内容
	public static void createFile(Context context, String name) {
		try {
			new File(context.getFilesDir(), name).createNewFile();
		} catch (IOException e) {
			Log.e("AppFile", "createFile " + name + " failed", e);
		}
	}
}
