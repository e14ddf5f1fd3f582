/*
 * Entry screen that starts MURP_Main_Service and then either opens login or, when saved login data
 * exist, copies the saved credentials into the service's static fields, starts the push service
 * and opens the main screen. It always finishes itself, so back never returns to it.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import telnera.communication.ServiceManager;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.ui.R;

/**
 * 启动界面
 * 					启动任务服务，已保存登录时恢复登录并进入主界面，否则进入登录界面
 */
public class MURP_Logo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_logo);
		startService(new Intent(MURP_Main_Service.class.getName()));
		String[] login = MURP_Save_Login_Data.getData(this);
		if (login[0] == null) {
			startActivity(new Intent(this, MURP_Login.class));
		} else {
			MURP_Main_Service.username = login[0];
			MURP_Main_Service.password = login[1];
			// Integer.valueOf throws on non-numeric text, so the saved mcid and umcid entries must
			// be decimal numbers.
			MURP_Main_Service.mcid = Integer.valueOf(login[2]);
			MURP_Main_Service.umcid = Integer.valueOf(login[3]);
			ServiceManager serviceManager = new ServiceManager(this);
			serviceManager.setNotificationIcon(R.drawable.icon);
			serviceManager.startService();
			startActivity(new Intent(this, MURP_Main.class));
		}
		finish();
	}
}
