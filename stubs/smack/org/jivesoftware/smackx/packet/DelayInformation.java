/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smackx.packet;

import java.util.Date;

/**
 * When a delayed (offline) message was first sent: x in namespace jabber:x:delay.
 */
public class DelayInformation {

	/**
	 * Only the stamp; Smack's DelayInformation also has from and reason.
	 */
	private final Date stamp;

	public DelayInformation(Date stamp) {
		this.stamp = stamp;
	}

	public Date getStamp() {
		return stamp;
	}
}
