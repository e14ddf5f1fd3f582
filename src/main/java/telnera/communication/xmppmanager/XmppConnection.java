/*
 * Process-wide holder of the single Smack connection. getConnection builds and connects a new one
 * whenever none exists or the old one has dropped, then passes it to the registered XmppManager.
 * getConnectionS returns whatever is held, which may be null or disconnected, and never connects.
 * Both getConnection and closeConnection are synchronized, so they never interleave.
 */
package telnera.communication.xmppmanager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import telnera.communication.Constants;

/**
 * 与即时通讯服务器的连接
 * 					getConnection() 没有连接时新建并连接，getConnectionS() 只返回当前连接
 */
public class XmppConnection {

	public static String SERVER_HOST;
	public static int SERVER_PORT;
	/**
	 * 即时通讯域名
	 */
	public static String SERVER_NAME = "murp";
	/**
	 * 登录的资源名
	 */
	public static String CLIENT_NAME = "android";
	public static boolean isconnection = false;

	private static XMPPConnection connection;

	public static synchronized XMPPConnection getConnection() throws XMPPException {
		if (connection == null || !connection.isConnected()) {
			XMPPConnection conn = new XMPPConnection(SERVER_HOST, SERVER_PORT, SERVER_NAME);
			// The field is assigned only after connect succeeds, so a thrown XMPPException leaves
			// the previous connection in place.
			conn.connect();
			connection = conn;
			if (Constants.xmppManager != null)
				Constants.xmppManager.setConnection(conn);
		}
		return connection;
	}

	public static XMPPConnection getConnectionS() {
		return connection;
	}

	/**
	 * 断开并丢弃当前连接
	 */
	public static synchronized void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
