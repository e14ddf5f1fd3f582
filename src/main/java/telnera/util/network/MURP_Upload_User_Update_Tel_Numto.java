/*
 * Asks the server to change a user's phone number, which needs the old number and the password,
 * and writes the reply's code to MURP_Set_Update_Tel.errorCode.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Set_Update_Tel;
import telnera.util.custom.Custom_School_json;

/**
 * 修改手机号：WebMain/UpdateTel（mcid, mphone 原号码, newmphone, pass）
 */
public class MURP_Upload_User_Update_Tel_Numto {

	/**
	 * @return "true"，或失败的原因（密码或原号码不对）
	 */
	public static Object updateTel(Context context, String mcid, String oldmphone, String newmphone, String pass) {
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMain, "UpdateTel",
				"mcid", mcid, "mphone", oldmphone, "newmphone", newmphone, "pass", pass);
		MURP_Set_Update_Tel.errorCode = Custom_School_json.code(result);
		// Callers compare the returned string with "true".
		return result;
	}
}
