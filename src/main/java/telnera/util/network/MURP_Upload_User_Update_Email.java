/*
 * Asks the server to change a user's email, which needs the old email and the password, and writes
 * the reply's code to MURP_Set_Updata_Email.errorCode.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Set_Updata_Email;
import telnera.util.custom.Custom_School_json;

/**
 * 修改邮箱：WebMain/MURPUpSetEmail（mcid, mail 原邮箱, newmail, pass）
 */
public class MURP_Upload_User_Update_Email {

	/**
	 * @return "true"，或失败的原因（密码或原邮箱不对）
	 */
	public static Object MURPUpSetEmail(Context context, String mcid, String emaim, String newemaim, String pass) {
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMain, "MURPUpSetEmail",
				"mcid", mcid, "mail", emaim, "newmail", newemaim, "pass", pass);
		MURP_Set_Updata_Email.errorCode = Custom_School_json.code(result);
		// Callers compare the returned string with "true".
		return result;
	}
}
