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
 * first chat listener is added wait for it.
 */
public class ChatManager {

	private final HashMap<String, Chat> chats = new HashMap<String, Chat>();
	private final CopyOnWriteArrayList<ChatManagerListener> listeners = new CopyOnWriteArrayList<ChatManagerListener>();
	private final ArrayList<Message> backlog = new ArrayList<Message>();

	public void addChatListener(ChatManagerListener listener) {
		listeners.add(listener);
		ArrayList<Message> waiting;
		synchronized (backlog) {
			waiting = new ArrayList<Message>(backlog);
			backlog.clear();
		}
		for (Message message : waiting)
			deliver(message);
	}

	void deliver(Message message) {
		if (message.getFrom() == null)
			return;
		synchronized (backlog) {
			// what comes before anyone listens waits for the first chat listener
			if (listeners.isEmpty()) {
				backlog.add(message);
				return;
			}
		}
		String from = message.getFrom();
		int slash = from.indexOf('/');
		String bare = slash < 0 ? from : from.substring(0, slash);
		Chat chat;
		boolean created = false;
		synchronized (chats) {
			chat = chats.get(bare);
			if (chat == null) {
				chat = new Chat(bare);
				chats.put(bare, chat);
				created = true;
			}
		}
		if (created)
			for (ChatManagerListener l : listeners)
				l.chatCreated(chat, false);
		chat.deliver(message);
	}
}
