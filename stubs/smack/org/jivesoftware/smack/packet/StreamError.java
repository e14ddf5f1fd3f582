/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack.packet;

/**
 * A stream-level error, such as conflict when the same user logs in elsewhere.
 */
public class StreamError {

	/**
	 * Holds no text, unlike Smack's StreamError, which also has getText.
	 */
	private final String code;

	public StreamError(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "stream:error (" + code + ")";
	}
}
