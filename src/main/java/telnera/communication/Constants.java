package telnera.communication;

/**
 * 通讯层共用的状态
 */
public class Constants {

	/**
	 * NotificationService 建立的通讯管理
	 */
	public static XmppManager xmppManager;

	/**
	 * 当前是否在线
	 */
	public static boolean isonline = false;
}
