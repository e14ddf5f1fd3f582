/*
 * Starts the messaging background service from whatever context it was given, using the explicitly
 * named component intent from NotificationService.getIntent.
 */
package telnera.communication;

import android.content.Context;

/**
 * 启动即时通讯服务
 */
public class ServiceManager {

	private final Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/**
	 * 通知一律使用应用图标（XmppManager 中的 R.drawable.icon）
	 */
	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
		context.startService(NotificationService.getIntent());
	}
}
