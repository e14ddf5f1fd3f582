/*
 * Stand-in for the Smack XMPP client library (org.jivesoftware.smack) as modified by the app's
 * maker: only the members the app calls, speaking a small XML stream to the stand-in chat server
 * (stubs/server). Written from the app's calls, not from the library.
 */
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads stanzas from a pull parser that stands on their start tag.
 */
public class PacketParserUtils {

	/**
	 * A message: id, to, from, type, subject, body, error and a jabber:x:delay stamp
	 * (yyyyMMddTHH:mm:ss, UTC). The parser ends on the message's end tag.
	 */
	public static Packet parseMessage(XmlPullParser parser) throws Exception {
		Message message = new Message();
		message.setPacketID(parser.getAttributeValue("", "id"));
		message.setTo(parser.getAttributeValue("", "to"));
		message.setFrom(parser.getAttributeValue("", "from"));
		message.setType(Message.Type.fromString(parser.getAttributeValue("", "type")));
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("subject")) {
					message.setSubject(parser.nextText());
				} else if (name.equals("body")) {
					message.setBody(parser.nextText());
				} else if (name.equals("error")) {
					// The error is kept only as its text; Smack parses it into an XMPPError with
					// its code and type.
					message.setError(parser.nextText());
				} else if (name.equals("x") && "jabber:x:delay".equals(parser.getNamespace())) {
					// Only jabber:x:delay is read as an extension, with one stamp format; Smack
					// hands other child elements to registered extension providers.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					message.addExtension("x", "jabber:x:delay",
							new DelayInformation(format.parse(parser.getAttributeValue("", "stamp"))));
				}
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		return message;
	}

	/**
	 * A stream error: its first child element names the condition, e.g. conflict.
	 */
	public static StreamError parseStreamError(XmlPullParser parser) throws Exception {
		int depth = parser.getDepth();
		String code = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG && code == null) {
				code = parser.getName();
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		return new StreamError(code);
	}
}
