/*
 * Reads one page of a private conversation from the local murp_messagecontent table, with no
 * network call, and hands the cursor to MURP_InterflowContent_View.page to build the rows.
 */
package telnera.util.network;

import android.content.Context;
import android.database.Cursor;

import telnera.db.MURP_SQLite_Helper;
import telnera.util.local.MURP_InterflowContent_View;

/**
 * 个人消息：本地与 tomcid 的私聊记录，每页10条，第1页为最新的一页，每页按时间先后排列。
 * 自己发的存为 umcid = 对方、sendumcid = 自己，收到的存为 umcid = 自己、sendumcid = 对方。
 * 行：id, umcid, sendumcid, sendname, messagecontent, sendtime, bstate, dataid, bmsgID
 */
public class MURP_Send_Data {

	public static Object SecContentViewLocal(Integer umcid, int tomcid, int nowpage, Context context) {
		String me = umcid.toString(), peer = Integer.toString(tomcid);
		// The two umcid/sendumcid pairs match both directions, groupid 0 excludes group chat, and
		// a null ifdelete counts as not deleted. The offset (nowpage - 1) * 10 makes page 1 start
		// at row 0 and page 3 at row 20 of the newest-first order.
		Cursor c = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).rawQuery(
				"select * from murp_messagecontent where groupid = 0 and ((umcid = ? and sendumcid = ?) or (umcid = ? and sendumcid = ?))"
						+ " and (ifdelete is null or ifdelete <> 1) order by sendtime desc, id desc limit 10 offset ?",
				new String[] { peer, me, me, peer, Integer.toString((nowpage - 1) * 10) });
		return MURP_InterflowContent_View.page(c);
	}
}
