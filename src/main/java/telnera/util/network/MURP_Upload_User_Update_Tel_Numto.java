package telnera.util.network;

import android.content.Context;

/**
 * 修改手机号
 */
public class MURP_Upload_User_Update_Tel_Numto {

	public static Object updateTel(Context context, String mcid, String oldmphone, String newmphone, String pass) {
		return null;
	}
}
