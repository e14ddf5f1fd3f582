/*
 * Changes the account password through the shared school submit path, then stores the new password
 * both in the running service and in the saved login details.
 */
package telnera.util.network;

import android.content.Context;

import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Set_Update_Pass;
import telnera.util.custom.Custom_School_json;

/**
 * 修改密码：WebMain/LoginAlterSet（mcid, username, pass, newpass）
 */
public class MURP_Change_Password {

	/**
	 * 成功后新密码也记入当前登录与保存的登录信息
	 * @return "true"，或失败的原因（如原密码错误）
	 */
	public static Object LoginAlterSet(Integer mcid, String username, String pass, String newpass, Context context) {
		// Parameters are sent in name-value order: mcid, username, current password, new password.
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMain, "LoginAlterSet",
				"mcid", mcid.toString(), "username", username, "pass", pass, "newpass", newpass);
		// 0 for success, -1 when the server refuses, and -2 when no reply came.
		MURP_Set_Update_Pass.errorCode = Custom_School_json.code(result);
		// The local copies change only after the server accepts, so a refusal leaves the saved
		// login as it was.
		if ("true".equals(result)) {
			MURP_Main_Service.password = newpass;
			MURP_Save_Login_Data.saveData(context, username, newpass, mcid, MURP_Main_Service.umcid);
		}
		return result;
	}
}
