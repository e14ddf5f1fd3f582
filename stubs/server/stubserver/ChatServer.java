/*
 * Stand-in for the maker's chat (XMPP) server with its own message types, which no machine here can
 * reach. It speaks the small stream of stubs/smack (one XML element per line) on its own ServerSocket:
 * logins (a known user id, password "admin"; a second login of the same user takes over with a
 * conflict stream error), private messages relayed with their receipts (expansion3), group messages fanned
 * out to every member with the from form group@domain/g/sender@domain/number (expansion8 to those online,
 * expansion4 kept for the others), group history (expansion7), the group list (expansion6, asked for and
 * sent first at each login), the heartbeat answer with what is pending (expansion5), and school notices
 * pushed as webchat until a webreply comes.
 * State in memory, seeded from the "users" and "chat" sections of seed.json. say, sayInGroup and
 * pushNotice let a run or a test speak as another user or push a notice.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

public class ChatServer {

	static final String DOMAIN = "murp";

	/** user id -> name */
	private final Map<Integer, String> names = new HashMap<Integer, String>();
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	/** what waits for the next heartbeat, per user */
	private final Map<Integer, List<Pending>> pending = new HashMap<Integer, List<Pending>>();
	/** receiver/packet id -> sender, for the receipts */
	private final Map<String, Integer> receipts = new HashMap<String, Integer>();
	/** every stanza in and out, for tests: "in 1001 <message ...>" */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** a test sets this to let heartbeats go unanswered */
	public volatile boolean withholdHeartbeat;
	private ServerSocket serverSocket;
	private int ids;

	static class Group {
		int bid;
		String bname, intr, username;
		List<Integer> members = new ArrayList<Integer>();
		int seq;
		List<String> history = new ArrayList<String>();
	}

	static class Pending {
		final String type, id, stanza;

		Pending(String type, String id, String stanza) {
			this.type = type;
			this.id = id;
			this.stanza = stanza;
		}
	}

	public ChatServer(JsonObject seed) {
		for (JsonElement u : seed.getAsJsonArray("users"))
			names.put(u.getAsJsonObject().get("umcid").getAsInt(), u.getAsJsonObject().get("name").getAsString());
		JsonObject chat = seed.getAsJsonObject("chat");
		for (JsonElement e : chat.getAsJsonArray("groups")) {
			JsonObject o = e.getAsJsonObject();
			Group g = new Group();
			g.bid = o.get("bid").getAsInt();
			g.bname = o.get("bname").getAsString();
			g.intr = o.get("intr").getAsString();
			g.username = o.get("username").getAsString();
			for (JsonElement m : o.getAsJsonArray("members"))
				g.members.add(m.getAsInt());
			groups.put(g.bid, g);
		}
		for (JsonElement e : chat.getAsJsonArray("notices"))
			pushNotice(e.getAsJsonObject().get("umcid").getAsInt(), e.toString());
	}

	/**
	 * Listens on 127.0.0.1 (0 = a free port) and answers the port.
	 */
	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								new Session(socket).run();
							}
						}, "chat session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "chat server");
		accept.setDaemon(true);
		accept.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		synchronized (this) {
			for (Session s : new ArrayList<Session>(sessions.values()))
				s.close();
		}
	}

	/** A private message from one user to another, as that user's client would send it. */
	public synchronized void say(int from, int to, String body) {
		chat(from, to, "s" + (++ids), names.get(from), body);
	}

	/** A group message from a member, as that member's client would send it. */
	public synchronized void sayInGroup(int from, int group, String body) {
		groupMessage(from, groups.get(group), names.get(from) + "/s" + (++ids), body);
	}

	/** A school notice (the JSON of SchoolExtensionPacket), pushed now and with every heartbeat until acknowledged. */
	public synchronized void pushNotice(int umcid, String json) {
		String conid = new Gson().fromJson(json, JsonObject.class).get("conid").getAsString();
		String stanza = "<message id=\"" + conid + "\" from=\"" + DOMAIN + "\" to=\"" + umcid + "@" + DOMAIN
				+ "\" type=\"webchat\"><body>" + escape(json) + "</body></message>";
		queue(umcid, new Pending("webchat", conid, stanza));
		send(umcid, stanza);
	}

	public synchronized boolean isOnline(int umcid) {
		return sessions.containsKey(umcid);
	}

	private void chat(int from, int to, String id, String subject, String body) {
		// The from address always carries the resource android, whatever resource the sender
		// logged in with, unlike a standard XMPP server, which stamps each stanza with the
		// sender's full address.
		String stanza = "<message id=\"" + escape(id) + "\" from=\"" + from + "@" + DOMAIN + "/android\" to=\"" + to + "@"
				+ DOMAIN + "\" type=\"chat\">" + (subject == null ? "" : "<subject>" + escape(subject) + "</subject>")
				+ "<body>" + escape(body) + "</body>";
		receipts.put(to + "/" + id, from);
		if (!send(to, stanza + "</message>"))
			queue(to, new Pending("chat", id, stanza + delay() + "</message>"));
	}

	private void groupMessage(int from, Group g, String subject, String body) {
		if (g == null || !g.members.contains(from))
			return;
		int n = ++g.seq;
		g.intr = body;
		String address = g.bid + "@" + DOMAIN + "/g/" + from + "@" + DOMAIN + "/" + n;
		String inner = "<subject>" + escape(subject) + "</subject><body>" + escape(body) + "</body>";
		g.history.add(groupStanza("expansion8", n, address, g.bid, inner + delay()));
		for (int m : g.members)
			if (!send(m, groupStanza("expansion8", n, address, m, inner)))
				queue(m, new Pending("expansion4", null, groupStanza("expansion4", n, address, m, inner + delay())));
	}

	private static String groupStanza(String type, int n, String from, int to, String inner) {
		return "<message id=\"g" + n + "\" from=\"" + from + "\" to=\"" + to + "@" + DOMAIN + "\" type=\"" + type + "\">"
				+ inner + "</message>";
	}

	private void queue(int umcid, Pending p) {
		List<Pending> list = pending.get(umcid);
		if (list == null)
			pending.put(umcid, list = new ArrayList<Pending>());
		list.add(p);
	}

	/** Sends a stanza to a user who is online; false when the user is not. */
	private boolean send(int umcid, String stanza) {
		Session s = sessions.get(umcid);
		if (s == null)
			return false;
		s.send(stanza);
		return true;
	}

	/** The pending list as the heartbeat answer carries it: [{"stanza": "..."}]. */
	private String pendingList(int umcid, boolean drop) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		List<Pending> list = pending.get(umcid);
		if (list != null)
			for (Iterator<Pending> it = list.iterator(); it.hasNext();) {
				Pending p = it.next();
				out.add(Collections.singletonMap("stanza", p.stanza));
				if (drop && !p.type.equals("chat") && !p.type.equals("webchat"))
					it.remove();
			}
		return new Gson().toJson(out);
	}

	private void removePending(int umcid, String type, String id) {
		List<Pending> list = pending.get(umcid);
		if (list != null)
			for (Iterator<Pending> it = list.iterator(); it.hasNext();) {
				Pending p = it.next();
				if (p.type.equals(type) && id.equals(p.id))
					it.remove();
			}
	}

	private synchronized void handle(Session s, Element e) {
		String type = e.getAttribute("type");
		String to = e.getAttribute("to");
		int target = to.isEmpty() ? -1 : number(to);
		String body = text(e, "body");
		String answerTo = s.user + "@" + DOMAIN + "/android";
		if (type.equals("chat") || type.equals("expansion9")) {
			chat(s.user, target, e.getAttribute("id"), text(e, "subject"), body);
		} else if (type.equals("expansion3")) {
			removePending(s.user, "chat", body);
			Integer sender = receipts.remove(s.user + "/" + body);
			if (sender != null) {
				String stanza = "<message from=\"" + s.user + "@" + DOMAIN + "\" to=\"" + sender + "@" + DOMAIN
						+ "\" type=\"expansion3\"><body>" + escape(body) + "</body></message>";
				if (!send(sender, stanza))
					queue(sender, new Pending("expansion3", null, stanza));
			}
		} else if (type.equals("expansion5")) {
			if (!withholdHeartbeat)
				s.send("<message from=\"" + DOMAIN + "\" to=\"" + answerTo + "\" type=\"expansion5\"><body>"
						+ escape(pendingList(s.user, true)) + "</body></message>");
		} else if (type.equals("expansion8")) {
			groupMessage(s.user, groups.get(target), text(e, "subject"), body);
		} else if (type.equals("expansion7")) {
			Group g = groups.get(target);
			int page = body == null || body.isEmpty() ? 1 : Integer.parseInt(body.trim());
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			if (g != null && g.members.contains(s.user)) {
				int end = Math.max(0, g.history.size() - (page - 1) * 20);
				for (String stanza : g.history.subList(Math.max(0, end - 20), end))
					out.add(Collections.singletonMap("stanza", stanza));
			}
			s.send("<message from=\"" + DOMAIN + "\" to=\"" + answerTo + "\" type=\"expansion7\"><body>"
					+ escape(new Gson().toJson(out)) + "</body></message>");
		} else if (type.equals("expansion6")) {
			groupList(s);
		} else if (type.equals("webreply")) {
			removePending(s.user, "webchat", body.trim());
		}
	}

	private synchronized boolean login(Session s, String user, String password) {
		Integer umcid;
		try {
			umcid = Integer.valueOf(user);
		} catch (NumberFormatException e) {
			return false;
		}
		if (!names.containsKey(umcid) || !"admin".equals(password))
			return false;
		Session old = sessions.get(umcid);
		if (old != null) {
			// The replaced session gets the conflict error, then its socket is shut with no
			// closing </stream:stream> tag, where a standard XMPP server sends that tag after any
			// stream error.
			old.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error>");
			old.close();
		}
		s.user = umcid;
		sessions.put(umcid, s);
		return true;
	}

	/** The user's groups (expansion6), as asked for and at each login. */
	private void groupList(Session s) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Group g : groups.values())
			if (g.members.contains(s.user)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("bid", g.bid);
				m.put("bname", g.bname);
				m.put("intr", g.intr);
				m.put("btype", 0);
				m.put("counts", g.members.size());
				m.put("username", g.username);
				m.put("type", "group");
				out.add(m);
			}
		s.send("<message from=\"" + DOMAIN + "\" to=\"" + s.user + "@" + DOMAIN + "/android\" type=\"expansion6\"><body>"
				+ escape(new Gson().toJson(out)) + "</body></message>");
	}

	private synchronized void online(Session s) {
		// the groups first, so that what waited finds them; then what waited while the user was
		// away comes at once, as a heartbeat answer would bring it
		groupList(s);
		if (pending.containsKey(s.user) && !pending.get(s.user).isEmpty())
			s.send("<message from=\"" + DOMAIN + "\" to=\"" + s.user + "@" + DOMAIN + "/android\" type=\"expansion5\"><body>"
					+ escape(pendingList(s.user, true)) + "</body></message>");
	}

	private synchronized void left(Session s) {
		if (sessions.get(s.user) == s)
			sessions.remove(s.user);
	}

	class Session {
		final Socket socket;
		Writer writer;
		int user = -1;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				String line;
				while ((line = reader.readLine()) != null) {
					log.add("in " + user + " " + line);
					if (line.startsWith("<stream:stream")) {
						// The answering header has no version attribute and no stream:features
						// follow it, unlike a standard XMPP 1.0 server; the client's own header is
						// not read at all.
						send("<stream:stream from=\"" + DOMAIN + "\" id=\"" + Integer.toHexString(hashCode())
								+ "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
						continue;
					}
					if (line.startsWith("</stream:stream")) {
						send("</stream:stream>");
						break;
					}
					Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(line))).getDocumentElement();
					if (e.getTagName().equals("iq")) {
						// Every iq is taken as a login, whatever its type or namespace, and a
						// resource it carries is not read. One without a numeric username, such as
						// a roster or ping request, gets the 401 error, where a standard XMPP
						// server would answer that request itself.
						if (login(this, text(e, "username"), text(e, "password")))
							send("<iq type=\"result\" id=\"" + e.getAttribute("id") + "\"/>");
						else
							send("<iq type=\"error\" id=\"" + e.getAttribute("id") + "\"><error code=\"401\"/></iq>");
					} else if (user < 0) {
						// Stanzas that come before a successful login are dropped without an
						// answer, where a standard XMPP server closes the stream with a
						// not-authorized error.
						continue;
					} else if (e.getTagName().equals("presence")) {
						// Presence reaches no one else here: it only triggers the group list and
						// the pending answer, whereas a standard XMPP server broadcasts it to the
						// user's subscribers and sends theirs back.
						online(this);
					} else if (e.getTagName().equals("message")) {
						handle(this, e);
					}
				}
			} catch (Exception e) {
				// the client went away
			}
			left(this);
			close();
		}

		synchronized void send(String line) {
			log.add("out " + user + " " + line);
			try {
				writer.write(line + "\n");
				writer.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The user or group number of an address, -1 for the server's own. */
	private static int number(String jid) {
		try {
			return Integer.parseInt(jid.substring(0, jid.indexOf('@') < 0 ? jid.length() : jid.indexOf('@')));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String text(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	private static String delay() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "<x xmlns=\"jabber:x:delay\" stamp=\"" + format.format(new Date()) + "\"/>";
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;").replace("\n", "&#10;");
	}
}
