/*
 * Reads a page of the user's local school notices, newest first, optionally limited to one type.
 * Rows are built with the shared row helper, and MURP_School_Notice.errorCode is set to 0 for
 * rows, -1 for none or -2 on failure.
 */
package telnera.util.local;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Task;
import telnera.ui.activity.MURP_School_Notice;

/**
 * 本地学校通知，按页（最新的在前）
 */
public class MURP_Sec_Content_View_Of_U {

	/**
	 * Notices per page; pagenow 3 means offset 20.
	 */
	static final int PAGE = 10;

	/**
	 * @param category 0全部 1通知 2调查 3投票 4讲座 5作业
	 */
	public static List<HashMap<String, Object>> sec_content_view_of_u(Integer umcid, int pagenow, int category, Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			// conid breaks ties between notices sent at the same time, so page boundaries stay
			// stable.
			String page = " order by sendtime desc, conid desc limit ? offset ?";
			String limit = Integer.toString(PAGE), offset = Integer.toString((pagenow - 1) * PAGE);
			// When category equals MURP_Task.INFORMATION_SCHOOL_ALL there is no type filter; any
			// other value must match the type column exactly.
			Cursor c = category == MURP_Task.INFORMATION_SCHOOL_ALL
					? MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).rawQuery(
							"select * from murp_schoolcontent where umcid = ?" + page,
							new String[] { umcid.toString(), limit, offset })
					: MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).rawQuery(
							"select * from murp_schoolcontent where umcid = ? and type = ?" + page,
							new String[] { umcid.toString(), Integer.toString(category), limit, offset });
			while (c.moveToNext())
				list.add(MURP_School_Notice_All_Reply_Local.row(c));
			c.close();
			MURP_School_Notice.errorCode = list.isEmpty() ? -1 : 0;
		} catch (Exception e) {
			// On failure the list holds any rows read before it, along with the -2 code.
			MURP_School_Notice.errorCode = -2;
		}
		return list;
	}
}
