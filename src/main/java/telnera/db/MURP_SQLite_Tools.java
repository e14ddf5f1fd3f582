/*
 * Writes server data into the local database: school notices and their read state, the full group
 * list, and group message history. Each method gets the shared database from MURP_SQLite_Helper
 * and stamps rows with the signed-in user from MURP_Main_Service.umcid.
 */
package telnera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.DelayInformation;

import telnera.communication.packet.Murp_GroupState;
import telnera.communication.packet.SchoolExtensionPacket;
import telnera.logic.MURP_Main_Service;
import telnera.util.custom.Custom_String;

/**
 * 本地数据库写入
 */
public class MURP_SQLite_Tools {

	/**
	 * 保存服务器推送的学校通知
	 * @return 新通知为true，已保存过的通知为false
	 */
	public boolean MessageContentSchool_Put(Context context, SchoolExtensionPacket sp) {
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
		ContentValues cV = new ContentValues();
		cV.put("conid", sp.getConid());
		cV.put("umcid", MURP_Main_Service.umcid);
		cV.put("type", sp.getType());
		cV.put("title", sp.getTitle());
		cV.put("content", sp.getContent());
		cV.put("sendname", sp.getSendname());
		cV.put("sendtime", sp.getSendtime());
		cV.put("choice", sp.getChoice());
		cV.put("state", 0);
		// With CONFLICT_IGNORE, a repeated conid returns -1 and leaves the stored row untouched,
		// including its state and reply. That is why the result works as a "new notice" flag.
		return db.insertWithOnConflict("murp_schoolcontent", null, cV, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/**
	 * 学校通知标记为已读
	 */
	public boolean MessageContentSchool_UpdateState(Context context, int conid) {
		ContentValues cV = new ContentValues();
		cV.put("state", 1);
		return MURP_SQLite_Helper.getMURPSQLiteReadableDb(context)
				.update("murp_schoolcontent", cV, "conid = ?", new String[] { Integer.toString(conid) }) > 0;
	}

	/**
	 * 保存服务器推送的群组列表：新群组插入，已有的更新，列表中没有的删除
	 */
	public void Group_Put(Context context, List<Murp_GroupState> list) {
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
		// Runs in one transaction, so a failure part-way leaves the old group list intact.
		// endTransaction in the finally block rolls back unless setTransactionSuccessful was
		// reached.
		db.beginTransaction();
		try {
			ArrayList<String> bids = new ArrayList<String>();
			for (Murp_GroupState g : list) {
				ContentValues cV = new ContentValues();
				cV.put("bname", g.getBname());
				cV.put("username", g.getUsername());
				cV.put("counts", g.getCounts());
				cV.put("type", g.getType());
				cV.put("btype", g.getBtype());
				String bid = Integer.toString(g.getBid());
				bids.add(bid);
				// Update comes first and insert only when no row matched. Existing groups
				// therefore keep their intr, Stime, msgcount and filepath, while the server-owned
				// fields are refreshed.
				if (db.update("murp_groupbase", cV, "bid = ?", new String[] { bid }) == 0) {
					cV.put("bid", g.getBid());
					cV.put("intr", g.getIntr());
					cV.put("msgcount", 0);
					db.insert("murp_groupbase", null, cV);
				}
			}
			StringBuilder in = new StringBuilder();
			// One placeholder per bid; for example, three groups give "bid not in (?,?,?)". An
			// empty list gives "not in ()", which SQLite treats as true for every row, so every
			// group is deleted.
			for (int i = 0; i < bids.size(); i++)
				in.append(i == 0 ? "?" : ",?");
			db.delete("murp_groupbase", "bid not in (" + in + ")", bids.toArray(new String[bids.size()]));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存群组历史消息（已保存的跳过）
	 * from 为 群组@域/?/发送者@域/消息号，subject 为 发送者名字/消息ID
	 */
	public void MessageGroupHistory_Put(Context context, List<Message> list) {
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Message message : list) {
			// For example, a sender of "12@d/x/34@d/56" gives groupid "12", sender 34 and dataid
			// 56.
			String[] tempfrom = Custom_String.splitString(message.getFrom(), "/");
			if (tempfrom.length < 4)
				continue;
			String groupid = Custom_String.splitString(tempfrom[0], "@")[0];
			Integer dataid = Custom_String.NullToNumber(tempfrom[3]);
			// Deduplicates on group plus server number, so fetching the same page again never
			// doubles rows. The cursor is closed before the skip.
			Cursor cursor = db.rawQuery("select id from murp_messagecontent where groupid = ? and dataid = ?",
					new String[] { groupid, dataid.toString() });
			boolean stored = cursor.getCount() > 0;
			cursor.close();
			if (stored)
				continue;
			// The delay extension carries the server's original timestamp; without it, the row is
			// stamped with the current time.
			DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
			// A missing subject falls back to a fixed placeholder sender name and an empty message
			// ID.
			String[] strFrom = message.getSubject() == null ? new String[] { "神秘的来访者", "" }
					: Custom_String.splitString(message.getSubject(), "/");
			ContentValues cV = new ContentValues();
			cV.put("umcid", MURP_Main_Service.umcid);
			cV.put("messagetype", "group");
			cV.put("messagecontent", message.getBody());
			cV.put("sendtime", myFmt.format(inf != null ? inf.getStamp() : new Date()));
			// A non-numeric sender or group ID makes parseInt throw and ends the loop. Rows
			// already inserted stay, because no transaction wraps this method.
			cV.put("sendumcid", Integer.parseInt(Custom_String.splitString(tempfrom[2], "@")[0]));
			cV.put("groupid", Integer.parseInt(groupid));
			cV.put("btype", 0);
			// Imported history is stored as already sent and read, so it never adds to unread
			// counts.
			cV.put("bstate", 1);
			cV.put("isread", 1);
			cV.put("sendname", strFrom[0]);
			cV.put("dataid", dataid);
			cV.put("bmsgID", strFrom.length > 1 ? strFrom[1] : "");
			db.insert("murp_messagecontent", null, cV);
		}
	}
}
