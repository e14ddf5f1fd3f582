/*
 * Shows the login form, queues a user-login task with the typed name, password and device model,
 * and reacts when the task's result is delivered to refresh. The activity registers itself in
 * MURP_Main_Service.allActivity while it is alive, and unregisters in onDestroy. On success it
 * starts the push service, opens the main screen (and, for a first login, the profile form on top
 * of it), then closes itself.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import telnera.communication.ServiceManager;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * 登录界面
 */
public class MURP_Login extends Activity implements IMurpActivity {

	/**
	 * Progress dialog shown while the login task runs; it stays null until the first valid submit,
	 * so refresh checks it before dismissing.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_login);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		final EditText name = (EditText) findViewById(R.id.loginnametext);
		final EditText pass = (EditText) findViewById(R.id.loginpasstext);
		((Button) findViewById(R.id.loginbuttongo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = name.getText().toString().trim();
				// Unlike the user name, the password is not trimmed, so leading or trailing spaces
				// are sent as typed.
				String password = pass.getText().toString();
				if (user.length() == 0 || password.length() == 0) {
					Toast.makeText(MURP_Login.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				pd = ProgressDialog.show(MURP_Login.this, null, getString(R.string.murpdismiss));
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("user", user);
				param.put("pass", password);
				// Build.MODEL is sent under getTelInfo, giving the server the device model string.
				param.put("getTelInfo", Build.MODEL);
				MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_USER_LOGIN, param));
			}
		});
	}

	/**
	 * 登录结果："true" 成功，"first" 首次登录（补充个人信息），其他为失败原因
	 */
	@Override
	public void refresh(Object... param) {
		if (pd != null)
			pd.dismiss();
		// String.valueOf turns a null result into the text null, which matches neither success
		// value, so a null result lands in the failure branch and shows the generic message.
		String result = String.valueOf(param[1]);
		if (result.equals("true") || result.equals("first")) {
			ServiceManager serviceManager = new ServiceManager(this);
			serviceManager.setNotificationIcon(R.drawable.icon);
			serviceManager.startService();
			startActivity(new Intent(this, MURP_Main.class));
			// The profile form is started after the main screen so that it sits on top of it; the
			// finish below removes login from the back stack in both cases.
			if (result.equals("first"))
				startActivity(new Intent(this, MURP_Login_Register_UserInfo.class));
			finish();
		} else {
			Toast.makeText(this, param[1] == null ? "登录失败，请稍后再试" : result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}
}
