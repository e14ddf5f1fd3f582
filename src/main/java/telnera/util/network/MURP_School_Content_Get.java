/*
 * Looks up one kind of school record for a user and keeps each reply in local storage, so the
 * screen can show it again without fetching.
 */
package telnera.util.network;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_My_College_Content;
import telnera.util.custom.Custom_School_json;

/**
 * 学校信息查询：WebMain/SchoolContentGet（keyword, umcid, time 本机的此刻 yyyy-MM-dd HH:mm）。
 * keyword：StudyState 学籍，NexttermyLesson 下学期所选课程，Mark 成绩，Exam 考试安排，
 * ClassroomNextlesoon / ClassroomDay / ClassroomMorning / ClassroomAfternoon / ClassroomNight / ClassroomNextday 空闲教室。
 * 行：left（名目，如课程、教室）, right（值，如成绩、空闲时段）
 */
public class MURP_School_Content_Get {

	/**
	 * @param mode 0 本地记录（没有时取新的），1 取新信息；取到的都保存为本地记录
	 */
	public static List<HashMap<String, Object>> school_content_get(Context context, String keyword, Integer umcid, int mode) {
		// One key per user and keyword keeps replies apart; for example umcid 42 with Mark gives
		// content_42_Mark.
		String key = "content_" + umcid + "_" + keyword;
		// Only mode 0 reads storage; any other mode forces null, so the fetch below runs.
		Custom_School_json json = mode == 0 ? Custom_School_json.stored(context, key) : null;
		// store saves under the same key, so the next mode-0 call returns this reply instead of
		// fetching.
		if (json == null)
			json = Custom_School_json.store(context, key, Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "SchoolContentGet",
					"keyword", keyword, "umcid", umcid.toString(), "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		MURP_School_My_College_Content.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}
}
