/*
 * Shows one school notice and lets the user reply once. The conid from the opening intent goes to
 * a load task in init. Its result arrives in refresh with index 0 and fills the fields through the
 * shared read helper. Index 1 carries the outcome of a reply sent with the shared submit helper,
 * and a successful reply runs init again, so the reloaded notice disables the reply button.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * 阅读一条学校通知并回复：任务 97 读本地的通知，101 提交回复
 */
public class MURP_School_Notice_Reply_All extends Activity implements IMurpActivity {

	private String conid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_notice_read);
		// Set before init runs, because the load task and every reply need it.
		conid = getIntent().getStringExtra("conid");
		findViewById(R.id.murp_school_notice_all_reply_bar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.murp_school_notice_all_reply_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog's text field is final so the send button can read it when pressed;
				// cancel just closes the dialog.
				final EditText text = new EditText(MURP_School_Notice_Reply_All.this);
				text.setHint("回复内容");
				new AlertDialog.Builder(MURP_School_Notice_Reply_All.this).setTitle("回复").setView(text)
						.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MURP_School_Notice_Reply_Choice.submit(MURP_Task.mURPTask_SCHOOL_NOTICE_SEND_NOTIFY, conid, text.getText().toString());
							}
						}).setNegativeButton("取消", null).show();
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
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SCHOOL_NOTICE_REPLY_ALL, tparam));
	}

	/**
	 * 0：通知（conid, type, title, content, sendname, sendtime, choice, state, reply），1：回复结果
	 */
	@Override
	public void refresh(Object... param) {
		// Index 1 is the reply outcome; anything else is treated as the loaded notice.
		if ((Integer) param[0] == 1) {
			MURP_School_Notice_Reply_Choice.replied(this, param[1]);
			return;
		}
		HashMap<String, Object> notice = MURP_School_Notice_Reply_Choice.read(this, param[1]);
		if (notice == null)
			return;
		((TextView) findViewById(R.id.murp_school_notice_all_reply_title_text)).setText(notice.get("title").toString());
		((TextView) findViewById(R.id.murp_school_notice_all_reply_conduct_content)).setText("发布：" + notice.get("sendname"));
		((TextView) findViewById(R.id.murp_school_notice_all_reply_time_content)).setText(notice.get("sendtime").toString());
		((TextView) findViewById(R.id.murp_school_notice_all_reply_synopsis_content)).setText(notice.get("content").toString());
		String reply = notice.get("reply").toString();
		Button button = (Button) findViewById(R.id.murp_school_notice_all_reply_button);
		// An empty reply means the notice is not yet answered, so the button stays active with
		// "回复". Otherwise the button is disabled and shows the earlier reply; for example, reply
		// "ok" gives "已回复：ok".
		button.setEnabled(reply.length() == 0);
		button.setText(reply.length() == 0 ? "回复" : "已回复：" + reply);
	}
}
