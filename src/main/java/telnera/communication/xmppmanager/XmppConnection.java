package telnera.communication.xmppmanager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 与即时通讯服务器的连接
 */
public class XmppConnection {

	public static String SERVER_HOST;
	public static int SERVER_PORT;
	public static String SERVER_NAME;
	public static String CLIENT_NAME;
	public static boolean isconnection = false;

	public static XMPPConnection getConnection() throws XMPPException {
		throw new XMPPException("not connected");
	}

	public static XMPPConnection getConnectionS() {
		return null;
	}

	public static void closeConnection() {
	}
}
