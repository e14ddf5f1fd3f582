/*
 * Builds the conversation list from three local sources: groups, private chats and one summary row
 * for school notices. Each row is normalised to the same keys, then all rows are sorted by Stime,
 * newest first. The result is cut to the first nowpage pages. The outcome is reported through
 * MURP_Interflow.errorCode: 0 with rows, -1 for none, -2 on failure.
 */
package telnera.util.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Interflow;

/**
 * 本地会话列表：群组、私信、学校通知，最近的在前
 */
public class MURP_Interflow_Get_List {

	/**
	 * 每页条数，第n页给出前n页的全部会话
	 */
	static final int PAGE = 20;

	/**
	 * Pages accumulate: nowpage 2 returns up to 40 conversations, not rows 21 to 40.
	 */
	public static List<HashMap<String, Object>> group_get_local(int nowpage, Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
			// The unread count is the stored msgcount plus the unread, undeleted messages in that
			// group.
			Cursor c = db.rawQuery("select g.bid, g.bname, g.intr, g.btype, g.counts, g.type, g.username, g.Stime,"
					+ " g.msgcount + (select count(*) from murp_messagecontent m where m.groupid = g.bid and m.isread = 0"
					+ " and (m.ifdelete is null or m.ifdelete <> 1)) from murp_groupbase g", null);
			while (c.moveToNext())
				list.add(row(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
						c.getString(5) == null ? "group" : c.getString(5), c.getString(8), c.getString(6), c.getString(7)));
			c.close();
			c = db.rawQuery("select f.bid, f.bname, f.intr, f.Stime, (select count(*) from murp_messagecontent m"
					+ " where m.groupid = 0 and m.sendumcid = f.bid and m.isread = 0) from murp_friend f", null);
			while (c.moveToNext())
				list.add(row(c.getString(0), c.getString(1), c.getString(2), "0", "0", "person", c.getString(4), "", c.getString(3)));
			c.close();
			// An aggregate query always returns one row, even with no notices; the subquery picks
			// the newest notice's title for the preview.
			c = db.rawQuery("select (select title from murp_schoolcontent where umcid = ? order by sendtime desc, conid desc limit 1),"
					+ " max(sendtime), sum(case when state = 0 then 1 else 0 end), count(*) from murp_schoolcontent where umcid = ?",
					new String[] { MURP_Main_Service.umcid.toString(), MURP_Main_Service.umcid.toString() });
			// count(*) above zero is what decides whether the notice row appears at all.
			if (c.moveToFirst() && c.getInt(3) > 0)
				list.add(row("0", "学校通知", c.getString(0), "4", "0", "notice", c.getString(2), "", c.getString(1)));
			c.close();
			Collections.sort(list, new Comparator<HashMap<String, Object>>() {
				@Override
				public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
					// Stime is compared as text, which matches time order for "yyyy-MM-dd
					// HH:mm:ss" strings; rows with "" sort last.
					return b.get("Stime").toString().compareTo(a.get("Stime").toString());
				}
			});
			// Copied into a new list because subList is only a view of the full list.
			list = new ArrayList<HashMap<String, Object>>(list.subList(0, Math.min(list.size(), nowpage * PAGE)));
			MURP_Interflow.errorCode = list.isEmpty() ? -1 : 0;
		} catch (Exception e) {
			// Any exception, including a null MURP_Main_Service.umcid, sets -2, and the list holds
			// whatever rows were read before it.
			MURP_Interflow.errorCode = -2;
		}
		return list;
	}

	/**
	 * Replaces nulls with "" for text fields and "0" for counts, so the adapter can call toString
	 * on every value.
	 */
	private static HashMap<String, Object> row(String bid, String bname, String intr, String btype, String counts,
			String type, String msgcount, String username, String stime) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bid", bid);
		map.put("bname", bname == null ? "" : bname);
		map.put("intr", intr == null ? "" : intr);
		map.put("btype", btype == null ? "0" : btype);
		map.put("counts", counts == null ? "0" : counts);
		map.put("type", type);
		map.put("msgcount", msgcount == null ? "0" : msgcount);
		map.put("username", username == null ? "" : username);
		map.put("Stime", stime == null ? "" : stime);
		return map;
	}
}
