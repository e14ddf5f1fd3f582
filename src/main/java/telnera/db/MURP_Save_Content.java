package telnera.db;

import android.content.Context;

/**
 * 用户设置
 */
public class MURP_Save_Content {

	public static String getisSound(Context context) {
		return "0";
	}

	public static String getisDownload(Context context) {
		return "0";
	}
}
