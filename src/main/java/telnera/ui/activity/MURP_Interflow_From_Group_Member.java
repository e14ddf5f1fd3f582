/*
 * Group member list that loads page by page. init shows a placeholder layout and requests page 1.
 * Each refresh adds the rows, rebuilds the letter bar and, if the page held ten or more rows,
 * requests the next page straight away. The adapter field doubles as state: null means nothing is
 * shown yet, and the first non-empty page swaps in the real layout.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Interflow_From_Group_Member_Adapter;
import telnera.util.custom.MURP_Model_Member;

/**
 * 群组成员：按姓名首字母排列（任务10 第1页，11 其后各页，每页10人，一页满时接着取下一页），
 * 旁边的首字母点一下跳到该字母
 */
public class MURP_Interflow_From_Group_Member extends Activity implements IMurpActivity {

	private int mbid, page = 1;
	private String bname;
	private ListView listView;
	private MURP_Interflow_From_Group_Member_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbid = Integer.parseInt(getIntent().getStringExtra("mbid"));
		bname = getIntent().getStringExtra("bname");
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}

	private void back(int id) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		// init is also the retry action, so it rebuilds the placeholder and resets page and
		// adapter from scratch.
		setContentView(R.layout.murp_interflow_from_group_member_null);
		((TextView) findViewById(R.id.murp_interflow_from_group_member_null_title)).setText(bname);
		back(R.id.murp_interflow_from_group_member_null_back);
		page = 1;
		adapter = null;
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("page", page);
		tparam.put("mbid", mbid);
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SECGROUPCUSTOM_GET, tparam));
	}

	/**
	 * 0 第1页（任务10），1 其后一页（任务11）；行：id, bid, umcid, bname, intr, filepath, initial
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
		if (adapter == null) {
			// An empty or null page counts as a failure only when nothing is shown yet; in that
			// case the spinner hides and a retry button appears.
			if (list == null || list.isEmpty()) {
				findViewById(R.id.murp_interflow_from_group_member_null_content_progress).setVisibility(View.GONE);
				((TextView) findViewById(R.id.murp_interflow_from_group_member_null_content_text)).setText("暂无成员或获取失败");
				View retry = findViewById(R.id.murp_interflow_from_group_member_null_content_refresh);
				retry.setVisibility(View.VISIBLE);
				retry.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						init();
					}
				});
				return;
			}
			// Changing the layout replaces all views, so the back button and the list have to be
			// looked up again.
			setContentView(R.layout.murp_interflow_from_group_member_layout);
			((TextView) findViewById(R.id.murp_interflow_from_group_member_title)).setText(bname);
			back(R.id.murp_interflow_from_group_member_back);
			listView = (ListView) findViewById(R.id.MURP_Interflow_From_Group_Member_listview);
			adapter = new MURP_Interflow_From_Group_Member_Adapter(this, listView);
			listView.setAdapter(adapter);
		}
		// Every row must carry all seven keys with non-null values; a missing one makes toString
		// throw.
		for (HashMap<String, Object> row : list)
			adapter.addItem(row.get("id").toString(), row.get("bid").toString(), row.get("umcid").toString(), row.get("bname").toString(),
					row.get("intr").toString(), row.get("filepath").toString(), row.get("initial").toString());
		adapter.notifyDataSetChanged();
		initials();
		// A page of ten or more means more may follow. For example, 25 members arrive as pages of
		// 10, 10 and 5, and the short last page ends the chain.
		if (list.size() >= 10) {
			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			// Pre-increment, so the request carries the next page number and page remembers it.
			tparam.put("page", ++page);
			tparam.put("mbid", mbid);
			MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SECGROUPCUSTOM_REFRESH, tparam));
		}
	}

	/** 旁边的首字母，点一下跳到第一个该字母的成员，并把字母放大显示一下 */
	private void initials() {
		LinearLayout bar = (LinearLayout) findViewById(R.id.sideBar);
		// The bar is rebuilt from scratch after every page, so letters from newly added rows
		// appear.
		bar.removeAllViews();
		String last = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			final String initial = ((MURP_Model_Member) adapter.getItem(i)).initial.toUpperCase();
			// Only the previous letter is compared, so rows sorted by initial give one entry per
			// letter; for example, A, A, B yields A and B.
			if (initial.equals(last))
				continue;
			last = initial;
			TextView letter = new TextView(this);
			letter.setText(initial);
			letter.setPadding(12, 6, 12, 6);
			letter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Jumps to the position the adapter reports for this letter, then shows the
					// letter large in a centred toast. An empty initial would throw at charAt(0).
					listView.setSelection(adapter.getPositionForSection(initial.charAt(0)));
					TextView shown = (TextView) getLayoutInflater().inflate(R.layout.murp_interflow_group_member_list_position, null);
					shown.setText(initial);
					Toast toast = new Toast(MURP_Interflow_From_Group_Member.this);
					toast.setView(shown);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			bar.addView(letter);
		}
	}
}
