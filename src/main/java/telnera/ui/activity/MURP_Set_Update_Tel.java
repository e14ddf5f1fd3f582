package telnera.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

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
		MURP_Set_Updata_Email.form(this, new int[] { R.id.phonenum, R.id.newteltxt, R.id.renewteltxt, R.id.telpass, R.id.telok, R.id.telcanle },
				MURP_Task.mURPTask_UPDATETEL, "oldmphone", "newmphone", "两次输入的新手机号不一致");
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
