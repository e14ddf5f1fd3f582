/*
 * Fetches the projects a user has already signed up for and returns the reply's rows directly,
 * without recording any error code.
 */
package telnera.util.network;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.util.custom.Custom_School_json;

/**
 * 已报名项目：WebBm/BMGetOK（umcid），行：lid, name, describe, pay
 */
public class School_My_College_BM_Get_OK {

	public static List<HashMap<String, Object>> BMGetOK(Context context, Integer umcid) {
		return Custom_School_json.rows(Custom_School_json.fetch(context, MURP_Main_Service.WebBm, "BMGetOK", "umcid", umcid.toString()));
	}
}
