/*
 * Fetches one page of electives for a user, writes the reply's code to
 * MURP_School_My_College_XK.errorCode and returns the rows, whose isSelect comes from the server
 * as text.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_My_College_XK;
import telnera.util.custom.Custom_School_json;

/**
 * 选课：WebMutual/MutualLessonGet（umcid, nowpage），每页10门。
 * 行：lsid, name, teacher, credit, count（已选人数）, limit（限选人数）, isSelect（"true" 已选）
 */
public class School_My_College_XK_Get {

	public static Object MutualLessonGet(Integer umcid, int nowpage, Context context) {
		// nowpage is sent as given, so the caller does the page counting.
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMutual, "MutualLessonGet",
				"umcid", umcid.toString(), "nowpage", Integer.toString(nowpage));
		MURP_School_My_College_XK.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}
}
