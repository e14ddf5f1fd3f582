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
 * 修改手机号：原号码、两次新号码、登录密码，提交任务 64
 */
public class MURP_Set_Update_Tel extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_set_updatetel);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.telcanle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.telok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = ((EditText) findViewById(R.id.phonenum)).getText().toString().trim();
				String now = ((EditText) findViewById(R.id.newteltxt)).getText().toString().trim();
				String renow = ((EditText) findViewById(R.id.renewteltxt)).getText().toString().trim();
				String pass = ((EditText) findViewById(R.id.telpass)).getText().toString();
				if (old.length() == 0 || now.length() == 0 || renow.length() == 0 || pass.length() == 0)
					Toast.makeText(MURP_Set_Update_Tel.this, "请填写完整", Toast.LENGTH_SHORT).show();
				else if (!now.equals(renow))
					Toast.makeText(MURP_Set_Update_Tel.this, "两次输入的新手机号不一致", Toast.LENGTH_SHORT).show();
				else {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("mcid", MURP_Main_Service.mcid);
					param.put("oldmphone", old);
					param.put("newmphone", now);
					param.put("pass", pass);
					MURP_Main_Service.newTask(new MURP_Task(64, param));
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
			Toast.makeText(this, "手机号修改成功", Toast.LENGTH_SHORT).show();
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
