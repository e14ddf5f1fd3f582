/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each incoming message to the chat of its sender (by bare address), creating the chat and
 * telling the chat listeners on the first message from that sender. Messages that come before the
 * first chat listener is added wait for it. One message is handed on at a time, in the order they
 * came, whichever thread delivers or adds a listener.
 */
public class ChatManager {

	private final HashMap<String, Chat> chats = new HashMap<String, Chat>();
	private final CopyOnWriteArrayList<ChatManagerListener> listeners = new CopyOnWriteArrayList<ChatManagerListener>();
	private final ArrayList<Message> backlog = new ArrayList<Message>();

	public synchronized void addChatListener(ChatManagerListener listener) {
		listeners.add(listener);
		for (Message message : backlog)
			hand(message);
		backlog.clear();
	}

	synchronized void deliver(Message message) {
		if (message.getFrom() == null)
			return;
		// what comes before anyone listens waits for the first chat listener
		if (listeners.isEmpty())
			backlog.add(message);
		else
			hand(message);
	}

	private void hand(Message message) {
		String from = message.getFrom();
		int slash = from.indexOf('/');
		String bare = slash < 0 ? from : from.substring(0, slash);
		// Chats are found by bare address only, and every message type is handed on; Smack matches
		// by thread ID first and skips groupchat and headline messages.
		Chat chat = chats.get(bare);
		if (chat == null) {
			chat = new Chat(bare);
			chats.put(bare, chat);
			for (ChatManagerListener l : listeners)
				l.chatCreated(chat, false);
		}
		chat.deliver(message);
	}
}
