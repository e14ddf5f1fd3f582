package telnera.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * 修改密码：原密码、两次新密码，提交任务 40
 */
public class MURP_Set_Update_Pass extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_set_updatepass);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.btncanle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = ((EditText) findViewById(R.id.userpass)).getText().toString();
				String newpass = ((EditText) findViewById(R.id.newpass)).getText().toString();
				String renewpass = ((EditText) findViewById(R.id.renewpass)).getText().toString();
				if (pass.length() == 0 || newpass.length() == 0 || renewpass.length() == 0)
					Toast.makeText(MURP_Set_Update_Pass.this, "请填写完整", Toast.LENGTH_SHORT).show();
				else if (!newpass.equals(renewpass))
					Toast.makeText(MURP_Set_Update_Pass.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
				else {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("username", MURP_Main_Service.username);
					param.put("pass", pass);
					param.put("newpass", newpass);
					MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_USER_LOGINALTER, param));
				}
			}
		});
	}

	/**
	 * 0 提交结果："true" 成功，其他为失败原因
	 */
	@Override
	public void refresh(Object... param) {
		if (errorCode == 0) {
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			finish();
		} else
			Toast.makeText(this, String.valueOf(param[1]), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}
}
