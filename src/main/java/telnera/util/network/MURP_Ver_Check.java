/*
 * Checks the server's latest app version for an mcid and copies the first reply row's fields into
 * MURP_Task's static ver fields for later use.
 */
package telnera.util.network;

import android.content.Context;

import java.util.HashMap;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.util.custom.Custom_School_json;

/**
 * 版本检查：WebMain/VerCheck（mcid），返回行 verNum, verSize, verInfo, verPath, verForce
 */
public class MURP_Ver_Check {

	/**
	 * 填好 MURP_Task.ver*，返回服务器上的版本号，取不到时为 ""
	 */
	public static Object VerCheck(Context context, Integer mcid) {
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "VerCheck", "mcid", mcid.toString());
		// Any nonzero code returns "" and leaves the earlier ver values untouched.
		if (Custom_School_json.code(json) != 0)
			return "";
		HashMap<String, String> row = json.getInfo().get(0);
		MURP_Task.verNum = row.get("verNum");
		MURP_Task.verSize = row.get("verSize");
		MURP_Task.verInfo = row.get("verInfo");
		MURP_Task.verPath = row.get("verPath");
		MURP_Task.verForce = row.get("verForce");
		// The same verNum is both stored and returned.
		return MURP_Task.verNum;
	}
}
