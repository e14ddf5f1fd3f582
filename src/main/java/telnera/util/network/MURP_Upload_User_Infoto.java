package telnera.util.network;

import android.content.Context;

/**
 * 提交用户信息
 */
public class MURP_Upload_User_Infoto {

	public static Object MURPSetUser(Context context, String mcid, String mphone, String mail, String qq) {
		return null;
	}
}
