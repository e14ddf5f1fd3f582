package telnera.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 自动接收消息Service
 */
public class MURP_Auto_Meg_Service extends Service {

	public static boolean isrunmsg = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
