/*
 * Lists the courses that can be chosen, fetched page by page, lets the user tick rows, and submits
 * the ticked course ids as a selection task. Rows live in one list shared with a SimpleAdapter, so
 * changes appear only after notifyDataSetChanged, and a footer row at the end asks for the next
 * page. Every request goes through load, which shows the progress dialog and queues the task;
 * refresh closes the dialog and tells page results (0) from submit results (1).
 */
package telnera.ui.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.util.custom.MURP_Progress_Dialog;

/**
 * 空中选课：可选课程一页页取来（任务 23，最后一行取下一页），点一行选上或不选，“选课”提交所选（任务 24），
 * 成功后打开已选课程
 */
public class MURP_School_My_College_XK extends ListActivity implements IMurpActivity {

	/**
	 * Read in refresh, where -2 is reported as a network problem.
	 */
	public static int errorCode = 0;
	/**
	 * Page most recently requested; refresh uses it to decide between replacing and appending
	 * rows, and steps it back when a later page comes back empty.
	 */
	private int nowpage = 1;
	private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private MURP_Progress_Dialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_my_college_xk_more);
		((TextView) findViewById(R.id.mwidget93)).setText("空中选课");
		// The footer's list position equals rows.size(), which onListItemClick uses to recognise
		// it.
		getListView().addFooterView(getLayoutInflater().inflate(R.layout.custom_list_item_more, null));
		// isSelect is bound to the checkbox; SimpleAdapter checks a Checkable view from a Boolean
		// value, which is why describe converts it.
		adapter = new SimpleAdapter(this, rows, R.layout.murp_school_my_college_xk, new String[] { "name",
				"describe", "isSelect" }, new int[] { R.id.lname, R.id.describe, R.id.multiple_checkbox });
		setListAdapter(adapter);
		MURP_Main_Service.allActivity.add(this);
		init();
		findViewById(R.id.mwidget90).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				init();
			}
		});
		findViewById(R.id.mwidget89).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MURP_School_My_College_XK.this, MURP_School_My_College_XK_OK.class));
			}
		});
		// 选课
		findViewById(R.id.mwidget98).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> lSidBox = new ArrayList<String>();
				// The cast relies on every row having passed through describe, so that isSelect is
				// a Boolean; lsid is the id sent for each ticked course.
				for (HashMap<String, Object> row : rows)
					if ((Boolean) row.get("isSelect"))
						lSidBox.add(row.get("lsid").toString());
				if (lSidBox.isEmpty()) {
					Toast.makeText(MURP_School_My_College_XK.this, "您没有选择任何课程！", Toast.LENGTH_LONG).show();
					return;
				}
				HashMap<String, ArrayList<String>> tparam = new HashMap<String, ArrayList<String>>();
				tparam.put("lSidBox", lSidBox);
				// The submit result returns as refresh index 1.
				load(MURP_Task.mURPTask_MUTUALLESSONSUB, tparam, "正在提交所选课程");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
	}

	private void load(int id, HashMap<String, ?> tparam, String message) {
		// Created once and reused for every request on this screen.
		if (pd == null) {
			pd = new MURP_Progress_Dialog(this);
		}
		pd.setMessage(message);
		pd.show();
		MURP_Main_Service.newTask(new MURP_Task(id, tparam));
	}

	private void page(int page, String message) {
		// nowpage is set before the request so that refresh knows which page answered.
		nowpage = page;
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", nowpage);
		load(MURP_Task.mURPTask_MUTUALLESSON, tparam, message);
	}

	@Override
	public void init() {
		page(1, "正在获取可选课程");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions at or past rows.size() are the footer; e.g. with 10 rows the footer is
		// position 10 and asks for page nowpage + 1.
		if (position >= rows.size()) {
			page(nowpage + 1, "正在获取更多课程");
		} else {
			rows.get(position).put("isSelect", !(Boolean) rows.get(position).get("isSelect"));
			adapter.notifyDataSetChanged();
		}
	}

	/** 课程行的说明（老师、学分、已选与限选人数），isSelect 改为 Boolean */
	static List<HashMap<String, Object>> describe(Object obj) {
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) obj;
		for (HashMap<String, Object> row : list) {
			// For teacher T, credit 3, count 20 and limit 50 the text reads "T  3学分  已选20/50"; a
			// missing key prints as null.
			row.put("describe", row.get("teacher") + "  " + row.get("credit") + "学分  已选" + row.get("count") + "/" + row.get("limit"));
			// Any value other than the text true, including null, becomes false.
			row.put("isSelect", Boolean.parseBoolean(String.valueOf(row.get("isSelect"))));
		}
		return list;
	}

	@Override
	public void refresh(Object... param) {
		if (pd != null) {
			pd.cancel();
		}
		switch ((Integer) param[0]) {
		case 0:
			List<HashMap<String, Object>> list = describe(param[1]);
			// Page 1 replaces the rows and later pages append to them.
			if (nowpage == 1) {
				rows.clear();
			}
			rows.addAll(list);
			adapter.notifyDataSetChanged();
			// A network failure is reported first; the empty-list message appears only when
			// errorCode is not -2.
			if (errorCode == -2) {
				Toast.makeText(this, "网络不给力哦", Toast.LENGTH_LONG).show();
			} else if (list.isEmpty()) {
				Toast.makeText(this, nowpage == 1 ? "暂无可选课程" : "没有更多课程了", Toast.LENGTH_LONG).show();
			}
			// 这一页没有取到：下次还取它
			if (list.isEmpty() && nowpage > 1) {
				nowpage--;
			}
			break;
		case 1:
			if ("true".equals(param[1])) {
				Toast.makeText(this, "选课成功", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, MURP_School_My_College_XK_OK.class));
			} else {
				Toast.makeText(this, String.valueOf(param[1]), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
