/*
 * Shows the list of projects the user has signed up for. Creating the screen, and each press of
 * the refresh button, shows a progress dialog and posts a MURP_Task of kind mURPTask_BMOK to
 * MURP_Main_Service. refresh then closes the dialog and fills the list from the returned rows. The
 * instance stays registered in MURP_Main_Service.allActivity from onCreate until onDestroy.
 */
package telnera.ui.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_School_My_College_BM_OK_Adapter;
import telnera.util.custom.MURP_Progress_Dialog;

public class MURP_School_My_College_BM_OK extends ListActivity implements IMurpActivity {

	private Button btreflash;
	private Button btback;
	private TextView tv;
	private TextView result;
	/**
	 * Created lazily by whichever runs first, init or the refresh button, and then reused, so the
	 * screen holds at most one dialog.
	 */
	private MURP_Progress_Dialog pd;
	private MURP_School_My_College_BM_OK_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.murp_school_my_college_bm_more_ok);
		tv = (TextView) this.findViewById(R.id.obmwidget93);
		tv.setText("查看已报名项目");
		init();
		MURP_Main_Service.allActivity.add(MURP_School_My_College_BM_OK.this);
		btreflash = (Button) this.findViewById(R.id.obmwidget90);
		btreflash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pd == null) {
					pd = new MURP_Progress_Dialog(MURP_School_My_College_BM_OK.this);
				}
				pd.setMessage("正在获取已报名项目");
				pd.show();
				MURP_Task task = new MURP_Task(MURP_Task.mURPTask_BMOK, null);
				MURP_Main_Service.newTask(task);
			}
		});
		btback = (Button) this.findViewById(R.id.obmwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURP_School_My_College_BM_OK.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(MURP_School_My_College_BM_OK.this);
		// A loading dialog still showing closes with the screen.
		if (pd != null) {
			pd.dismiss();
		}
		this.finish();
	}

	@Override
	public void init() {
		if (pd == null) {
			pd = new MURP_Progress_Dialog(this);
		}
		pd.setMessage("正在获取已报名项目");
		pd.show();
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_BMOK, null);
		MURP_Main_Service.newTask(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// The dialog is closed before the code is read, so it goes away whatever the result. Codes
		// other than 0 and -100 change nothing else.
		if (pd != null) {
			pd.cancel();
		}
		switch ((Integer) param[0]) {
		case 0:// 正确执行
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];

			if (list != null && list.size() > 0) {
				adapter = new MURP_School_My_College_BM_OK_Adapter(
						MURP_School_My_College_BM_OK.this, (List<HashMap<String, Object>>) param[1],
						"已报名项目");
				setListAdapter(adapter);
				result = (TextView) this.findViewById(R.id.obmtextView1);
				// The label shows one less than the adapter's row count: an adapter reporting 6
				// rows gives 5.
				int count = adapter.getCount() - 1;
				result.setText("已报名总项目数:" + count +"项");
			} else {
				// A null or empty list never calls setListAdapter, so any earlier list stays on
				// screen and only the toast appears.
				Toast.makeText(this, "暂无您的报名数据.", 2000).show();
			}
			break;
		case -100:
			Toast.makeText(this, "获取数据失败,请稍后再试", 2000).show();
			break;
		}

	}
}
