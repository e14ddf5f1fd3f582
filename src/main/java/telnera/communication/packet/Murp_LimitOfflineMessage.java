/*
 * Holds one offline or history message as its raw stanza text.
 */
package telnera.communication.packet;

/**
 * 离线消息、历史消息列表中的一条（消息的XML）
 */
public class Murp_LimitOfflineMessage {

	private String stanza;

	public String getStanza() {
		return stanza;
	}
}
