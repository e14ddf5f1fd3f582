/*
 * Signs a user in through the LoginCheck call. On success it keeps the returned mcid and umcid,
 * plus the credentials, in MURP_Main_Service's static fields and in saved login data, and later
 * calls that pass those ids rely on them.
 */
package telnera.util.network;

import android.content.Context;

import java.util.HashMap;

import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.util.custom.Custom_School_json;

/**
 * 登录验证：WebMain/LoginCheck（user, pass, telinfo），返回行 mcid, umcid, first
 */
public class MURP_Login_Check {

	/**
	 * @return "true" 登录成功，"first" 首次登录（手机或邮箱未填），否则为给用户看的原因
	 */
	public static Object LoginCheck(Context context, String user, String pass, String getTelInfo) {
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "LoginCheck",
				"user", user, "pass", pass, "telinfo", getTelInfo);
		if (json == null)
			return Custom_School_json.NET_FAIL;
		if (!"true".equals(json.getSuccess()))
			return json.getError_info();
		HashMap<String, String> row = json.getInfo().get(0);
		MURP_Main_Service.mcid = Integer.valueOf(row.get("mcid"));
		MURP_Main_Service.umcid = Integer.valueOf(row.get("umcid"));
		MURP_Main_Service.username = user;
		MURP_Main_Service.password = pass;
		MURP_Save_Login_Data.saveData(context, user, pass, MURP_Main_Service.mcid, MURP_Main_Service.umcid);
		// A row whose first is "true" yields "first"; any other value, even a missing one, yields
		// "true".
		return "true".equals(row.get("first")) ? "first" : "true";
	}
}
