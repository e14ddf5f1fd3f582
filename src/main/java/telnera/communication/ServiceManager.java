package telnera.communication;

import android.content.Context;

/**
 * 启动即时通讯服务
 */
public class ServiceManager {

	private final Context context;
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		context.startService(NotificationService.getIntent());
	}
}
