/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * A stanza: id, from, to, and extensions that are kept as objects.
 */
public abstract class Packet {

	private static long nextId = 0;

	private String packetID;
	private String from;
	private String to;
	private final List<Object[]> extensions = new ArrayList<Object[]>();

	public String getPacketID() {
		if (packetID == null) {
			synchronized (Packet.class) {
				packetID = "murp" + System.currentTimeMillis() % 100000 + "-" + (nextId++);
			}
		}
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * The extension kept under this element name and namespace, or null.
	 */
	public Object getExtension(String elementName, String namespace) {
		for (Object[] e : extensions)
			if (e[0].equals(elementName) && e[1].equals(namespace))
				return e[2];
		return null;
	}

	/**
	 * Any object is stored under the element name and namespace given here; Smack's
	 * Packet.addExtension takes a PacketExtension, which carries its own element name and
	 * namespace.
	 */
	public void addExtension(String elementName, String namespace, Object extension) {
		extensions.add(new Object[] { elementName, namespace, extension });
	}

	public abstract String toXML();

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;").replace("\n", "&#10;");
	}

	protected String attributes() {
		StringBuilder sb = new StringBuilder();
		sb.append(" id=\"").append(escape(getPacketID())).append('"');
		if (to != null)
			sb.append(" to=\"").append(escape(to)).append('"');
		if (from != null)
			sb.append(" from=\"").append(escape(from)).append('"');
		return sb.toString();
	}
}
