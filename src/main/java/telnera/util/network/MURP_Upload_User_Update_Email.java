package telnera.util.network;

import android.content.Context;

/**
 * 修改邮箱
 */
public class MURP_Upload_User_Update_Email {

	public static Object MURPUpSetEmail(Context context, String mcid, String emaim, String newemaim, String pass) {
		return null;
	}
}
