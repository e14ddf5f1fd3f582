/*
 * Sticky service that, on every start request, launches the messaging service when no XmppManager
 * exists yet and a login has been saved. isrunmsg reports whether this service is currently alive.
 */
package telnera.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import telnera.communication.Constants;
import telnera.communication.ServiceManager;
import telnera.db.MURP_Save_Login_Data;
import telnera.ui.R;

/**
 * 自动接收消息Service
 * 					运行期间保证即时通讯服务已启动（已保存登录时）
 */
public class MURP_Auto_Meg_Service extends Service {

	public static boolean isrunmsg = false;

	@Override
	public void onCreate() {
		super.onCreate();
		isrunmsg = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Constants.xmppManager is set only in NotificationService.onCreate, so null means that
		// service has not been created in this process.
		if (Constants.xmppManager == null && MURP_Save_Login_Data.getData(this)[0] != null) {
			ServiceManager serviceManager = new ServiceManager(this);
			serviceManager.setNotificationIcon(R.drawable.icon);
			serviceManager.startService();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isrunmsg = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
