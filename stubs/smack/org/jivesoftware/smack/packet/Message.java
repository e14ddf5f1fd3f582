/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack.packet;

/**
 * A message stanza with its type, subject and body.
 */
public class Message extends Packet {

	/**
	 * The maker's server speaks with its own types beside the standard ones.
	 */
	public enum Type {
		normal, chat, groupchat, headline, error,
		expansion3, expansion4, expansion5, expansion6, expansion7, expansion8, expansion9,
		webchat, webreply;

		public static Type fromString(String name) {
			if (name == null)
				return normal;
			try {
				return Type.valueOf(name);
			} catch (IllegalArgumentException e) {
				return normal;
			}
		}
	}

	private Type type = Type.normal;
	private String subject;
	private String body;
	/**
	 * The error is plain text, written as a bare error element, where Smack's packets carry an
	 * XMPPError with a code and type.
	 */
	private String error;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		// A null type falls back to normal here; Smack's setType throws IllegalArgumentException
		// instead.
		this.type = type == null ? Type.normal : type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder("<message");
		sb.append(attributes());
		if (type != Type.normal)
			sb.append(" type=\"").append(type.name()).append('"');
		sb.append('>');
		if (subject != null)
			sb.append("<subject>").append(escape(subject)).append("</subject>");
		if (body != null)
			sb.append("<body>").append(escape(body)).append("</body>");
		if (error != null)
			sb.append("<error>").append(escape(error)).append("</error>");
		sb.append("</message>");
		return sb.toString();
	}
}
