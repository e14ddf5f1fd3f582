/*
 * Asks the chat server for a page of the user's groups by sending an expansion6 packet whose body
 * is the page number. The reply arrives later as a message, not as a return value.
 */
package telnera.util.network;

import android.content.Context;

import org.jivesoftware.smack.packet.Message;

import telnera.Custom_Test;
import telnera.communication.xmppmanager.XmppConnection;

/**
 * 向即时通讯服务器请求群组列表，列表以 expansion6 消息返回
 */
public class MURP_Interflow_Get {

	public static void GroupGet(Integer umcid, int page, Context context) {
		try {
			Message message = new Message();
			// The sender is the user's own id at the server's domain; the receiver is the server
			// domain itself.
			message.setFrom(umcid + "@" + XmppConnection.SERVER_NAME);
			message.setTo(XmppConnection.SERVER_NAME);
			message.setType(Message.Type.expansion6);
			message.setBody(Integer.toString(page));
			XmppConnection.getConnection().sendPacket(message);
		} catch (Exception e) {
			// A failure is only logged: the caller gets no result, and no reply will arrive.
			Custom_Test.Log("群组列表", "请求失败 " + e.getMessage(), -1);
		}
	}
}
