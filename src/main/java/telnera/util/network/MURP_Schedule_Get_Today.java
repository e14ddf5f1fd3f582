/*
 * Fetches today's lessons for one umcid, taking the date from the device clock in its default time
 * zone. It writes the reply's code to MURP_School_Schedule_Today.errorCode before returning the
 * rows.
 */
package telnera.util.network;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_Schedule_Today;
import telnera.util.custom.Custom_School_json;

/**
 * 今日课程：WebMain/ScheduleGetToday（umcid, date 本机的今天 yyyy-MM-dd），按上课时间排列。
 * 行即 MURP_School_Course_Information 的 extras：lesson, begintime, endtime, classroom, teacher,
 * weeknum, bid, bname, extend3（教师 umcid）, weekday（1 周一 … 7 周日）
 */
public class MURP_Schedule_Get_Today {

	public static Object schedule_get_today(Context context, Integer umcid) {
		// The pattern zero-pads, so the fifth day of the third month is sent as month 03, day 05.
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "ScheduleGetToday",
				"umcid", umcid.toString(), "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		MURP_School_Schedule_Today.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}
}
