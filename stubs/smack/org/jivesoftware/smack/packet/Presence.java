/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack.packet;

/**
 * A presence stanza: available or not.
 */
public class Presence extends Packet {

	/**
	 * Smack's Presence.Type also has subscription and error types; this stub has only two.
	 */
	public enum Type {
		available, unavailable
	}

	private final Type type;

	public Presence(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toXML() {
		return "<presence" + attributes() + (type == Type.available ? "" : " type=\"" + type.name() + "\"") + "/>";
	}
}
