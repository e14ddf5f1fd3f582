package telnera.util.network;

import android.content.Context;

/**
 * 版本检查
 */
public class MURP_Ver_Check {

	public static Object VerCheck(Context context, Integer mcid) {
		return null;
	}
}
