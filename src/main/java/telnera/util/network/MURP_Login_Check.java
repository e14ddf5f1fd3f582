package telnera.util.network;

import android.content.Context;

/**
 * 登录验证
 */
public class MURP_Login_Check {

	public static Object LoginCheck(Context context, String user, String pass, String getTelInfo) {
		return null;
	}
}
