/*
 * Submits the chosen course ids in one call and writes the reply's code to
 * MURP_School_My_College_XK.errorCode, the same field the elective list uses.
 */
package telnera.util.network;

import android.content.Context;

import java.util.ArrayList;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_My_College_XK;
import telnera.util.custom.Custom_School_json;

/**
 * 选课提交：WebMutual/MutualLessonSubmit（umcid, lsids 以逗号连接的所选课程号）
 */
public class School_My_College_XK_Submit {

	/**
	 * @return "true"，或不能选的原因（如课程已选满）
	 */
	public static Object MutualLessonSubmit(Integer umcid, ArrayList<String> lSidBox, Context context) {
		// The ids are joined in list order, so a list of 3 then 9 is sent as "3,9".
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMutual, "MutualLessonSubmit",
				"umcid", umcid.toString(), "lsids", String.join(",", lSidBox));
		MURP_School_My_College_XK.errorCode = Custom_School_json.code(result);
		return result;
	}
}
