/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

/**
 * A failed login or a stream error. A refused login carries its code in the message, e.g. "401".
 */
public class XMPPException extends Exception {

	public XMPPException(String message) {
		super(message);
	}

	/**
	 * Keeps no StreamError object, unlike Smack, whose getStreamError returns it.
	 */
	public XMPPException(StreamError error) {
		super(error.toString());
	}
}
