package telnera.util.network;

import android.content.Context;

/**
 * 修改密码
 */
public class MURP_Change_Password {

	public static Object LoginAlterSet(Integer mcid, String username, String pass, String newpass, Context context) {
		return null;
	}
}
