/*
 * Sends the user's feedback text as one task and closes the screen on success. init only wires the
 * back and submit buttons, so it must run after the layout is set. refresh decides by the static
 * errorCode and, on failure, shows param[1] as the reason.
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
 * 意见反馈：提交任务 57
 */
public class MURP_Set_Opinion extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_set_opinion);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.murp_set_opinion_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.murp_set_opinion_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leading and trailing spaces are dropped, so blank text never reaches the task.
				String text = ((EditText) findViewById(R.id.murp_set_opinion_content)).getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(MURP_Set_Opinion.this, "请输入您的意见", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("Feedback", text);
				MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SETFEEDBACK, param));
			}
		});
	}

	/**
	 * 0 提交结果："true" 成功，其他为失败原因
	 */
	@Override
	public void refresh(Object... param) {
		// Success is read from errorCode alone, not from param[1].
		if (errorCode == 0) {
			Toast.makeText(this, "提交成功，谢谢您的意见", Toast.LENGTH_SHORT).show();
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
