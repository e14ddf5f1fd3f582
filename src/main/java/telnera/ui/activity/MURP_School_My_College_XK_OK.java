/*
 * Shows the courses already chosen. init shows the progress dialog and queues the chosen-courses
 * task, and refresh formats the returned rows with MURP_School_My_College_XK.describe and binds
 * them, with a count, to a new adapter each time. The refresh button just calls init again.
 */
package telnera.ui.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.util.custom.MURP_Progress_Dialog;

/**
 * 已选课程（任务 25），刷新再取
 */
public class MURP_School_My_College_XK_OK extends ListActivity implements IMurpActivity {

	public static int errorCode = 0;
	private MURP_Progress_Dialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_my_college_xk_more_ok);
		((TextView) findViewById(R.id.owidget93)).setText("已选课程");
		MURP_Main_Service.allActivity.add(this);
		init();
		findViewById(R.id.owidget90).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				init();
			}
		});
		findViewById(R.id.owidget89).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
	}

	@Override
	public void init() {
		// Created once and reused on every reload.
		if (pd == null) {
			pd = new MURP_Progress_Dialog(this);
		}
		pd.setMessage("正在获取已选课程");
		pd.show();
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_MUTUALLESSONOK, null));
	}

	@Override
	public void refresh(Object... param) {
		if (pd != null) {
			pd.cancel();
		}
		// describe also turns isSelect into a Boolean, which this adapter does not bind.
		List<HashMap<String, Object>> list = MURP_School_My_College_XK.describe(param[1]);
		setListAdapter(new SimpleAdapter(this, list, R.layout.murp_school_my_college_xk_ok, new String[] { "name",
				"describe" }, new int[] { R.id.olname, R.id.odescribe }));
		((TextView) findViewById(R.id.otextView1)).setText("已选课程数:" + list.size() + "门");
		// An empty list means either a network failure, when errorCode is -2, or that no course
		// has been chosen yet.
		if (list.isEmpty()) {
			Toast.makeText(this, errorCode == -2 ? "网络不给力哦" : "您还没有选课", Toast.LENGTH_LONG).show();
		}
	}
}
