/*
 * Lets the user change the account email. The form wiring lives in the static form helper, which
 * takes the view ids, the task id, the parameter keys and the mismatch text, so another screen can
 * reuse it. refresh closes the screen when errorCode is 0 and otherwise shows param[1].
 */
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
		// The ids follow form's order: old value, new value, repeat, password, then the confirm
		// and cancel buttons. The keys stay as "emaim" and "newemaim".
		form(this, new int[] { R.id.email, R.id.newemailtxt, R.id.renewemailtxt, R.id.emailpass, R.id.updateok, R.id.updatecanle },
				MURP_Task.mURPTask_UPDATEEMAIL, "emaim", "newemaim", "两次输入的新邮箱不一致");
	}

	/**
	 * 修改邮箱、手机号共用的表单：原值、两次新值、登录密码，确定时检查后提交任务，取消时关闭
	 * @param ids 原值、新值、确认新值、密码、确定、取消
	 */
	static void form(final Activity screen, final int[] ids, final int task, final String oldKey, final String newKey,
			final String mismatch) {
		screen.findViewById(ids[5]).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.finish();
			}
		});
		screen.findViewById(ids[4]).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All text fields are trimmed except the password, which is sent exactly as typed.
				String old = ((EditText) screen.findViewById(ids[0])).getText().toString().trim();
				String now = ((EditText) screen.findViewById(ids[1])).getText().toString().trim();
				String renow = ((EditText) screen.findViewById(ids[2])).getText().toString().trim();
				String pass = ((EditText) screen.findViewById(ids[3])).getText().toString();
				// Checks run in order: any empty field first, then the two new values must match.
				// For example, "a@b" and "a@c" show the mismatch text and nothing is sent.
				if (old.length() == 0 || now.length() == 0 || renow.length() == 0 || pass.length() == 0)
					Toast.makeText(screen, "请填写完整", Toast.LENGTH_SHORT).show();
				else if (!now.equals(renow))
					Toast.makeText(screen, mismatch, Toast.LENGTH_SHORT).show();
				else {
					HashMap<String, Object> param = new HashMap<String, Object>();
					// The main service's mcid is sent with every change.
					param.put("mcid", MURP_Main_Service.mcid);
					param.put(oldKey, old);
					param.put(newKey, now);
					param.put("pass", pass);
					MURP_Main_Service.newTask(new MURP_Task(task, param));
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
