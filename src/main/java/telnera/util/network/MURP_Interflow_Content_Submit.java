/*
 * Sends one private message. It first stores the message in murp_messagecontent with the given
 * state, then updates or creates the murp_friend row, so the conversation list shows it as the
 * newest. Only after that does it send an XMPP chat packet with the same packet id. If sending
 * throws, the stored row is marked -2, and the first page of the chat is reloaded so the new
 * message shows at once.
 */
package telnera.util.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;

import telnera.communication.XmppManager;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;

/**
 * 个人消息提交：存下自己的消息，记入最近交流，经聊天连接发给 tomcid
 */
public class MURP_Interflow_Content_Submit {

	/**
	 * @param bstate 存入的状态（-1 发送中）；发送出错（没有登录着的连接）时改为 -2
	 * @return 与 tomcid 私聊的第1页（同 MURP_Send_Data.SecContentViewLocal）
	 */
	public static Object SecContentSubmit(String box, Integer umcid, int tomcid, String packetID, String bstate, Context context) {
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		ContentValues cV = new ContentValues();
		// For a private message umcid holds the receiver and sendumcid the sender; groupid 0 marks
		// it as private.
		cV.put("umcid", tomcid);
		cV.put("messagetype", "person");
		cV.put("messagecontent", box);
		cV.put("sendtime", now);
		cV.put("sendumcid", umcid);
		cV.put("groupid", 0);
		cV.put("btype", 0);
		cV.put("bstate", Integer.parseInt(bstate));
		// The user's own message is stored as read, so the unread counts in the conversation list
		// never include it.
		cV.put("isread", 1);
		cV.put("sendname", MURP_Main_Service.username);
		cV.put("bmsgID", packetID);
		// The row id is kept so the send failure below can mark exactly this message.
		long id = db.insert("murp_messagecontent", null, cV);

		Cursor c = db.rawQuery("select bid from murp_friend where bid = ?", new String[] { Integer.toString(tomcid) });
		// The friend's preview and time become this message. A new friend row uses the number
		// itself as its name until a real name is stored.
		if (c.getCount() > 0) {
			db.execSQL("update murp_friend set intr = ? , Stime = ? where bid = ?", new Object[] { box, now, tomcid });
		} else {
			cV.clear();
			cV.put("bid", tomcid);
			cV.put("bname", Integer.toString(tomcid));
			cV.put("intr", box);
			cV.put("Stime", now);
			cV.put("msgcount", 0);
			db.insert("murp_friend", null, cV);
		}
		c.close();

		try {
			Message message = new Message();
			message.setType(Message.Type.chat);
			message.setPacketID(packetID);
			message.setTo(tomcid + "@" + XmppConnection.SERVER_NAME);
			message.setSubject(MURP_Main_Service.username);
			message.setBody(box);
			// getConnectionS has to return a connection; any exception from building or sending
			// the packet falls to the catch.
			XmppConnection.getConnectionS().sendPacket(message);
		} catch (Exception e) {
			// Only the state changes; the message stays in the chat marked as failed.
			db.execSQL("update murp_messagecontent set bstate = -2 where id = ?", new Object[] { id });
		}
		// The flag is set whether or not the send succeeded.
		XmppManager.isSendMessage = true;
		// Page 1 is the newest page, which holds the message just stored.
		return MURP_Send_Data.SecContentViewLocal(umcid, tomcid, 1, context);
	}
}
