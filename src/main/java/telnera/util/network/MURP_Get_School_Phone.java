/*
 * Fetches one page of the school phone directory through the shared fetch path and returns its
 * rows.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_Phone;
import telnera.util.custom.Custom_School_json;

/**
 * 学校通讯录：WebMain/GetUPhone（umcid, pagenumber），每页10条。行：name（部门）, phone
 */
public class MURP_Get_School_Phone {

	public static Object GetUPhone(Context context, Integer umcid, int pagenumber) {
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "GetUPhone",
				"umcid", umcid.toString(), "pagenumber", Integer.toString(pagenumber));
		// -1 covers both a refusal and an empty page, so running past the last page also gives -1.
		MURP_School_Phone.errorCode = Custom_School_json.code(json);
		// rows returns an empty list whenever errorCode is not 0.
		return Custom_School_json.rows(json);
	}
}
