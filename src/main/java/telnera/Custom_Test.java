/*
 * Logging that only works in debug builds. In release builds every call returns at once; otherwise
 * a negative level logs an error, zero logs debug, and a positive level logs info.
 */
package telnera;

import android.util.Log;

import telnera.ui.BuildConfig;

/**
 * 调试日志
 * 					level -1 错误, 0 调试, 1 信息；只在调试版本中输出
 */
public class Custom_Test {

	public static void Log(String tag, String msg, int level) {
		if (!BuildConfig.DEBUG)
			return;
		if (level < 0)
			Log.e(tag, "" + msg);
		else if (level == 0)
			Log.d(tag, "" + msg);
		else
			Log.i(tag, "" + msg);
	}

	public static void Log(String tag, String msg) {
		Log(tag, msg, 0);
	}
}
