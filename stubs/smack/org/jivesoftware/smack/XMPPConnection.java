/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/**
 * A connection to the chat server.
 */
public class XMPPConnection {

	private final ChatManager chatManager = new ChatManager();

	public XMPPConnection(String host, int port, String serviceName) {
	}

	public void connect() throws XMPPException {
		throw new XMPPException("not connected");
	}

	public void login(String username, String password, String resource) throws XMPPException {
		throw new XMPPException("Not connected to server.");
	}

	public void sendPacket(Packet packet) {
	}

	public void addConnectionListener(ConnectionListener listener) {
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	public boolean isConnected() {
		return false;
	}

	public void disconnect() {
	}
}
