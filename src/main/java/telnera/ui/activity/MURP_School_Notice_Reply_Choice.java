/*
 * Shows a survey or vote notice as a set of radio buttons and submits the chosen one. It also
 * holds the submit, read and replied helpers that the reply screen shares. submit queues a conid
 * and a value. read checks the loaded notice and queues list redraws so the notice shows as read.
 * replied reports the outcome and reloads on success.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.util.custom.Custom_String;

/**
 * 调查或投票：任务 98 读本地的通知及其选项（"A|B|C"），100 提交所选的一项
 */
public class MURP_School_Notice_Reply_Choice extends Activity implements IMurpActivity {

	private String conid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_notice_choice);
		conid = getIntent().getStringExtra("conid");
		findViewById(R.id.murp_school_notice_choice_reply_bar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.murp_school_notice_choice_reply_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioGroup choice = (RadioGroup) findViewById(R.id.murp_school_notice_choice);
				// getCheckedRadioButtonId gives -1 when nothing is picked, so the lookup finds no
				// view and the user is asked to choose.
				View checked = choice.findViewById(choice.getCheckedRadioButtonId());
				if (checked == null)
					Toast.makeText(MURP_School_Notice_Reply_Choice.this, "请选择一项", Toast.LENGTH_SHORT).show();
				else
					submit(MURP_Task.mURPTask_SCHOOL_NOTICE_SEND_RESULTS, conid, ((RadioButton) checked).getText().toString());
			}
		});
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
	}

	@Override
	public void init() {
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("conid", conid);
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SCHOOL_NOTICE_REPLY_CHOICE, tparam));
	}

	/**
	 * 0：通知（conid, type, title, content, sendname, sendtime, choice, state, reply），1：提交结果
	 */
	@Override
	public void refresh(Object... param) {
		if ((Integer) param[0] == 1) {
			replied(this, param[1]);
			return;
		}
		HashMap<String, Object> notice = read(this, param[1]);
		if (notice == null)
			return;
		((TextView) findViewById(R.id.murp_school_notice_choice_reply_title_text)).setText(notice.get("title").toString());
		((TextView) findViewById(R.id.murp_school_notice_choice_reply_time_content)).setText(notice.get("sendname") + "  " + notice.get("sendtime"));
		((TextView) findViewById(R.id.murp_school_notice_choice_reply_synopsis_content)).setText(notice.get("content").toString());
		String reply = notice.get("reply").toString();
		RadioGroup choice = (RadioGroup) findViewById(R.id.murp_school_notice_choice);
		// Old buttons are removed so a reload after submitting does not add the options twice.
		choice.removeAllViews();
		// Each "|"-separated option becomes one button. For example, choice "yes|no" with reply
		// "no" gives two disabled buttons with "no" checked and the result line "您的选择：no".
		for (String item : Custom_String.splitString(notice.get("choice").toString(), "|")) {
			RadioButton button = new RadioButton(this);
			button.setText(item);
			button.setEnabled(reply.length() == 0);
			choice.addView(button);
			// Checked only after the button is in the group, so the group records it as its
			// checked button.
			button.setChecked(item.equals(reply));
		}
		((TextView) findViewById(R.id.murp_school_notice_choice_results)).setText(reply.length() == 0 ? "" : "您的选择：" + reply);
		findViewById(R.id.murp_school_notice_choice_reply_button).setEnabled(reply.length() == 0);
	}

	/** 提交回复或所选项（100 选择，101 回复） */
	static void submit(int task, String conid, String value) {
		// The task id alone decides whether the value is a reply text or a chosen option.
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("conid", conid);
		tparam.put("value", value);
		MURP_Main_Service.newTask(new MURP_Task(task, tparam));
	}

	/** 读到的通知；找到时让列表重绘，使它显示为已读 */
	static HashMap<String, Object> read(Context context, Object notice) {
		// A null notice means it was not found, and callers then leave their fields unchanged.
		if (notice == null) {
			Toast.makeText(context, "该通知不存在", Toast.LENGTH_SHORT).show();
			return null;
		}
		HashMap<String, Object> row = (HashMap<String, Object>) notice;
		// 106、108……116：全部及这一类的列表重绘
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_DATA_REFRESH, null));
		int type = Integer.parseInt(row.get("type").toString());
		// The combined redraw is always queued. A per-category redraw is added only for types from
		// INFORMATION_SCHOOL_NOTIFY to INFORMATION_SCHOOL_EXERCISE; its id is the base plus twice
		// the type, so each step in type moves the id by two.
		if (type >= MURP_Task.INFORMATION_SCHOOL_NOTIFY && type <= MURP_Task.INFORMATION_SCHOOL_EXERCISE)
			MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_DATA_REFRESH + 2 * type, null));
		return row;
	}

	/** 提交的结果："true" 成功后重读这条通知，否则显示原因 */
	static void replied(IMurpActivity screen, Object result) {
		// Only the exact string "true" counts as success. Any other result is shown through
		// String.valueOf as the failure text, and screen must be a Context for the toast.
		boolean ok = "true".equals(result);
		Toast.makeText((Context) screen, ok ? "提交成功" : String.valueOf(result), Toast.LENGTH_SHORT).show();
		if (ok)
			screen.init();
	}
}
