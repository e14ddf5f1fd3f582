package telnera.communication;

import android.content.Context;

/**
 * 启动即时通讯服务
 */
public class ServiceManager {

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
	}
}
