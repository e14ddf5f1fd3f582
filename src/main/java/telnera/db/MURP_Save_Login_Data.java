package telnera.db;

import android.content.Context;

/**
 * 保存的登录信息
 */
public class MURP_Save_Login_Data {

	public static String getUip(Context context) {
		return null;
	}

	public static Object getDataUMcid(Context context) {
		return -2;
	}

	public static String[] getData(Context context) {
		return new String[] { null, null };
	}
}
