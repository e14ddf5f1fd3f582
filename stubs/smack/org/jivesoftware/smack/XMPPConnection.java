/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection to the chat server. The stream is one XML element per line: the stream header,
 * then stanzas (message, presence, iq), then the stream's end tag; line breaks inside text are
 * written as character references. A reader thread hands incoming messages to the ChatManager
 * and tells the connection listeners when the server ends the stream or it breaks.
 */
public class XMPPConnection {

	private final String host;
	private final int port;
	private final String serviceName;
	private final ChatManager chatManager = new ChatManager();
	private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	private Socket socket;
	private Writer writer;
	private volatile boolean connected;
	private volatile boolean authenticated;
	private String loginAnswer;

	public XMPPConnection(String host, int port, String serviceName) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
	}

	public void connect() throws XMPPException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 10000);
			writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Unlike Smack, connect negotiates no stream features, TLS or compression: it sends
			// the header and waits for one header line back. The stream is framed one element per
			// line, which plain XMPP does not do.
			write("<stream:stream to=\"" + serviceName + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
			String header = reader.readLine();
			if (header == null || !header.startsWith("<stream:stream"))
				throw new IOException("no stream from server");
			connected = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					read(reader);
				}
			}, "Smack reader " + host + ":" + port);
			thread.setDaemon(true);
			thread.start();
		} catch (IOException e) {
			close();
			throw new XMPPException("XMPPError connecting to " + host + ":" + port + ": " + e.getMessage());
		}
	}

	/**
	 * Logs in with a user name, password and resource; a refused login throws with the server's
	 * error code in its message (401 wrong password).
	 */
	public synchronized void login(String username, String password, String resource) throws XMPPException {
		if (!connected)
			throw new IllegalStateException("Not connected to server.");
		if (authenticated)
			throw new IllegalStateException("Already logged in to server.");
		loginAnswer = null;
		// This is always the jabber:iq:auth query with a plain password, never SASL as Smack
		// prefers, and no initial presence follows a successful login, where Smack sends one by
		// default.
		write("<iq type=\"set\" id=\"auth\"><query xmlns=\"jabber:iq:auth\"><username>" + escape(username)
				+ "</username><password>" + escape(password) + "</password><resource>" + escape(resource)
				+ "</resource></query></iq>");
		long end = System.currentTimeMillis() + 10000;
		try {
			while (loginAnswer == null && connected && System.currentTimeMillis() < end)
				wait(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!"result".equals(loginAnswer))
			throw new XMPPException(loginAnswer == null ? "No response from the server." : "Not authorized (" + loginAnswer + ")");
		authenticated = true;
	}

	public void sendPacket(Packet packet) {
		if (!connected)
			throw new IllegalStateException("Not connected to server.");
		write(packet.toXML());
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Ends the stream. Listeners are not told: they hear only of ends that the client did not ask for.
	 */
	public void disconnect() {
		// Smack keeps its connection listeners across a disconnect; here they are dropped, so any
		// listener must be added again after a new connect.
		listeners.clear();
		if (connected)
			try {
				write("</stream:stream>");
			} catch (Exception e) {
			}
		close();
	}

	private void write(String line) {
		try {
			synchronized (this) {
				writer.write(line + "\n");
				writer.flush();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Not connected to server.", e);
		}
	}

	private void close() {
		connected = false;
		authenticated = false;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	private void read(BufferedReader reader) {
		Exception error = null;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("</stream:stream"))
					break;
				if (line.startsWith("<stream:error")) {
					XmlPullParser parser = parser(line, false);
					error = new XMPPException(PacketParserUtils.parseStreamError(parser));
					break;
				}
				XmlPullParser parser = parser(line, true);
				if (parser.getName().equals("iq")) {
					String code = "result".equals(parser.getAttributeValue("", "type")) ? "result" : "error";
					while (code.equals("error") && parser.next() != XmlPullParser.END_DOCUMENT)
						if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("error"))
							code = parser.getAttributeValue("", "code");
					synchronized (this) {
						loginAnswer = code;
						notifyAll();
					}
				} else if (parser.getName().equals("message")) {
					chatManager.deliver((Message) PacketParserUtils.parseMessage(parser));
				}
			}
		} catch (Exception e) {
			error = e;
		}
		boolean wasConnected = connected;
		close();
		synchronized (this) {
			notifyAll();
		}
		if (!wasConnected)
			return;
		// No reconnection is tried, so reconnectingIn and the other reconnect callbacks are never
		// called, unlike Smack, whose reconnection manager uses them after an error.
		for (ConnectionListener l : listeners) {
			if (error == null)
				l.connectionClosed();
			else
				l.connectionClosedOnError(error);
		}
	}

	private static XmlPullParser parser(String line, boolean namespaces) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, namespaces);
		parser.setInput(new StringReader(line));
		parser.nextTag();
		return parser;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
