/*
 * Reads one school notice from murp_schoolcontent by conid into a map. Text columns become strings
 * and state becomes an int. MURP_School_Notice.errorCode is set to 0 when the notice is found and
 * -1 when it is not. row is shared with the paged notice list.
 */
package telnera.util.local;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import telnera.db.MURP_SQLite_Helper;
import telnera.ui.activity.MURP_School_Notice;

/**
 * 本地的一条学校通知：内容、选项与回复
 */
public class MURP_School_Notice_All_Reply_Local {

	/**
	 * @return 通知（conid, type, title, content, sendname, sendtime, choice, state, reply），没有时为null
	 */
	public static Object get(int conid, Context context) {
		HashMap<String, Object> map = null;
		Cursor c = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).rawQuery(
				"select * from murp_schoolcontent where conid = ?", new String[] { Integer.toString(conid) });
		// conid selects at most one notice; only the first row is read.
		if (c.moveToFirst())
			map = row(c);
		c.close();
		MURP_School_Notice.errorCode = map == null ? -1 : 0;
		return map;
	}

	/**
	 * 回复刷新
	 */
	public static Object getupdata(int conid, Context context) {
		// A reply refresh just reads the stored row again, so it shows whatever has been saved
		// locally since.
		return get(conid, context);
	}

	static HashMap<String, Object> row(Cursor c) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Null text columns become "", so the screen can show every field without null checks.
		for (String key : new String[] { "conid", "type", "title", "content", "sendname", "sendtime", "choice", "reply" }) {
			String value = c.getString(c.getColumnIndex(key));
			map.put(key, value == null ? "" : value);
		}
		// state is stored as an Integer, unlike the other fields, so readers must not cast it to
		// String.
		map.put("state", c.getInt(c.getColumnIndex("state")));
		return map;
	}
}
