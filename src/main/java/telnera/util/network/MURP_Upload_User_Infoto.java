/*
 * Submits the contact details a user gives at first login, keyed by mcid, and writes the reply's
 * code to MURP_Login_Register_UserInfo.errorCode.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Login_Register_UserInfo;
import telnera.util.custom.Custom_School_json;

/**
 * 提交用户信息（首次登录）：WebMain/MURPSetUser（mcid, mphone, mail, qq）
 */
public class MURP_Upload_User_Infoto {

	/**
	 * @return "true"，或失败的原因
	 */
	public static Object MURPSetUser(Context context, String mcid, String mphone, String mail, String qq) {
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMain, "MURPSetUser",
				"mcid", mcid, "mphone", mphone, "mail", mail, "qq", qq);
		MURP_Login_Register_UserInfo.errorCode = Custom_School_json.code(result);
		// The raw reply string is returned, so callers compare it with "true".
		return result;
	}
}
