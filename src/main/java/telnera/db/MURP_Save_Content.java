/*
 * Reads two user preferences as strings from one private file. Both default to "0" when never
 * saved, which means sound plus vibration and automatic image download.
 */
package telnera.db;

import android.content.Context;

/**
 * 用户设置
 * 					isSound 0声音加震动 1震动 其他静音
 * 					isDownload 0自动下载图片 1不下载
 */
public class MURP_Save_Content {

	public static String getisSound(Context context) {
		return context.getSharedPreferences("murp_content", Context.MODE_PRIVATE).getString("isSound", "0");
	}

	public static String getisDownload(Context context) {
		return context.getSharedPreferences("murp_content", Context.MODE_PRIVATE).getString("isDownload", "0");
	}
}
