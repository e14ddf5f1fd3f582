package telnera.db;

import android.content.Context;

/**
 * 保存的位置
 */
public class MURP_Save_Location {

	public static Long[] getDataNow(Context context) {
		return new Long[] { 0L, 0L, 0L };
	}

	public static void SaveLocationNow(Context context, int latE6, int lngE6, String city, String addr) {
	}

	public static String getIsCreatTishi(Context context) {
		return "true";
	}
}
