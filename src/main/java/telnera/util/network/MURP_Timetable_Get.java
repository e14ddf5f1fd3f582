/*
 * Fetches one user's weekly timetable by umcid and writes the reply's code to
 * MURP_School_Schedule_Timetable.errorCode before returning the rows, so the screen checks that
 * field after the call.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_Schedule_Timetable;
import telnera.util.custom.Custom_School_json;

/**
 * 课程表：WebMain/TimetableGet（umcid），一周的课按星期、上课时间排列，行同 MURP_Schedule_Get_Today
 */
public class MURP_Timetable_Get {

	public static Object timetable_get(Context context, Integer umcid) {
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "TimetableGet", "umcid", umcid.toString());
		MURP_School_Schedule_Timetable.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}
}
