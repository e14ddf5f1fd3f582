/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages that come from one peer.
 */
public class Chat {

	private final String participant;
	private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	/**
	 * Chats here are keyed only by participant and keep no thread ID, unlike Smack's Chat, which
	 * also carries one.
	 */
	Chat(String participant) {
		this.participant = participant;
	}

	public String getParticipant() {
		return participant;
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	void deliver(Message message) {
		for (MessageListener l : listeners)
			l.processMessage(this, message);
	}
}
