/*
 * Fetches the electives a user has already chosen and writes the reply's code to
 * MURP_School_My_College_XK_OK.errorCode before returning the rows, so the screen reads that field
 * afterwards.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_My_College_XK_OK;
import telnera.util.custom.Custom_School_json;

/**
 * 已选课程：WebMutual/MutualLessonGetOK（umcid），行同 School_My_College_XK_Get
 */
public class School_My_College_XK_Get_OK {

	public static Object MutualLessonGetOK(Integer umcid, Context context) {
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMutual, "MutualLessonGetOK", "umcid", umcid.toString());
		MURP_School_My_College_XK_OK.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}
}
