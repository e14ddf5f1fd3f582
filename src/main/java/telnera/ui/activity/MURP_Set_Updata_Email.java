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
 * 修改邮箱：原邮箱、两次新邮箱、登录密码，提交任务 63
 */
public class MURP_Set_Updata_Email extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_set_updateemail);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.updatecanle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.updateok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = ((EditText) findViewById(R.id.email)).getText().toString().trim();
				String now = ((EditText) findViewById(R.id.newemailtxt)).getText().toString().trim();
				String renow = ((EditText) findViewById(R.id.renewemailtxt)).getText().toString().trim();
				String pass = ((EditText) findViewById(R.id.emailpass)).getText().toString();
				if (old.length() == 0 || now.length() == 0 || renow.length() == 0 || pass.length() == 0)
					Toast.makeText(MURP_Set_Updata_Email.this, "请填写完整", Toast.LENGTH_SHORT).show();
				else if (!now.equals(renow))
					Toast.makeText(MURP_Set_Updata_Email.this, "两次输入的新邮箱不一致", Toast.LENGTH_SHORT).show();
				else {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("mcid", MURP_Main_Service.mcid);
					param.put("emaim", old);
					param.put("newemaim", now);
					param.put("pass", pass);
					MURP_Main_Service.newTask(new MURP_Task(63, param));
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
			Toast.makeText(this, "邮箱修改成功", Toast.LENGTH_SHORT).show();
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
