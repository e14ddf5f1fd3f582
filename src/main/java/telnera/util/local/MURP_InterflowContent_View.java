/*
 * Reads one page of a group's local messages from murp_messagecontent and returns them as string
 * maps. page is shared with other readers: it drains and closes the cursor, turns null columns
 * into "" and reverses the rows, so each page reads oldest to newest.
 */
package telnera.util.local;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_SQLite_Helper;

/**
 * 本地群组消息，按页：第1页为最新的一页，每页按时间先后排列
 */
public class MURP_InterflowContent_View {

	/**
	 * Number of messages per page; page n skips the newest (n - 1) * 10.
	 */
	static final int PAGE = 10;

	public static Object SecGroupContentView(Integer umcid, int tobid, int nowpage, int type, Context context) {
		// Deleted messages (ifdelete 1) are left out and id breaks ties between equal send times.
		// For example, nowpage 2 gives limit 10 offset 10, the second-newest ten messages.
		Cursor c = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).rawQuery(
				"select * from murp_messagecontent where groupid = ? and umcid = ? and (ifdelete is null or ifdelete <> 1)"
						+ " order by sendtime desc, id desc limit ? offset ?",
				new String[] { Integer.toString(tobid), umcid.toString(), Integer.toString(PAGE),
						Integer.toString((nowpage - 1) * PAGE) });
		return page(c);
	}

	/**
	 * 一页消息（按时间先后），读完关闭游标
	 */
	public static List<HashMap<String, Object>> page(Cursor c) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (String key : new String[] { "id", "umcid", "sendumcid", "sendname", "messagecontent", "sendtime", "bstate", "dataid", "bmsgID" }) {
				String value = c.getString(c.getColumnIndex(key));
				// Null columns become "", so callers never see null values.
				map.put(key, value == null ? "" : value);
			}
			list.add(map);
		}
		c.close();
		// The query runs newest first so that limit picks the latest messages; reversing then puts
		// the page in reading order.
		Collections.reverse(list);
		return list;
	}
}
