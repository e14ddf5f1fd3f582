/*
 * Drives one paged notice list for a subclass, which supplies its three task ids and a
 * click-statistics key. Loads are queued as tasks with a page number, and results come back
 * through refresh with a mode index. The method field remembers which mode was last requested, so
 * a result of any other mode only redraws. The list views are built from the first usable result;
 * until then a failed first load shows a message with a retry button.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_Click_Sum;
import telnera.db.MURP_SQLite_Tools;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_School_Notice_All_Adapter;
import telnera.ui.view.MURP_School_Notice_Pull;

/**
 * 一类学校通知的分页列表（通知、调查、投票、讲座），与 MURP_School_Notice_Exercise 一样：通知中心调用
 * init() 加载第一页，下拉刷新第一页，拉到底加载下一页，点开一条通知去阅读、回复或选择。
 */
public abstract class MURP_School_Notice_Category extends Activity implements
		IMurpActivity,
		MURP_School_Notice_Pull.OnPullDownListener,
		AdapterView.OnItemClickListener {

	// 首次加载、下拉刷新、加载更多的任务号
	private final int first, pull, more;
	// 点击统计
	private final String clickKey;
	// 当前页码
	private int notice_page_now = 1;
	private MURP_School_Notice_All_Adapter adapter;
	//下拉刷新
	private MURP_School_Notice_Pull GroupInterflowView;
	// 展示view
	private ListView mListView;

	//网络访问方式
	public int method;//首次加载、刷新、加载更多0、1、2

	protected MURP_School_Notice_Category(int first, int pull, int more, String clickKey) {
		this.first = first;
		this.pull = pull;
		this.more = more;
		this.clickKey = clickKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_connect_title);
		MURP_Main_Service.allActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
	}

	@Override
	public void init() {
		// The first call queues page 1. Later calls, such as when the tab is shown again, only
		// redraw the existing rows.
		if (adapter == null) {
			task(first, 1);
		} else {
			adapter.notifyDataSetChanged();
			GroupInterflowView.notifyDidRefresh();
		}
		method = 0;
	}

	public void onRefresh() {
		// Pulling down always restarts from page 1, so the next onMore asks for page 2.
		notice_page_now = 1;
		task(pull, notice_page_now);
		method = 1;
	}

	public void onMore() {
		// The page is advanced before the request. For example, with page 1 shown, onMore asks for
		// page 2; if page 2 comes back empty or failed, refresh steps back to 1 and the next
		// onMore asks for page 2 again.
		notice_page_now = notice_page_now + 1;
		task(more, notice_page_now);
		method = 2;
	}

	/**
	 * Every load sends only the page number under "pagenow"; the task id tells which category and
	 * mode.
	 */
	private void task(int id, int page) {
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("pagenow", page);
		MURP_Main_Service.newTask(new MURP_Task(id, tparam));
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		HashMap<String, Object> row = adapter.alls.get(position);
		// Rows with a negative conid are ignored.
		int conid = Integer.parseInt(row.get("conid").toString());
		if (conid < 0)
			return;
		//更新已读状态
		if (new MURP_SQLite_Tools().MessageContentSchool_UpdateState(this, conid))
			row.put("state", 1);
		MURP_Click_Sum.Insert_Click(clickKey, this);
		//调查、投票去选择，其他去回复
		int type = Integer.parseInt(row.get("type").toString());
		// Survey and vote notices open the choice screen; every other type opens the
		// read-and-reply screen.
		Intent intent = new Intent(this, type == MURP_Task.INFORMATION_SCHOOL_SURVEY || type == MURP_Task.INFORMATION_SCHOOL_VOTE
				? MURP_School_Notice_Reply_Choice.class
				: MURP_School_Notice_Reply_All.class);
		MURP_School_Notice.errorCode = 0;
		intent.putExtra("conid", row.get("conid").toString());
		intent.putExtra("sendtime", row.get("sendtime").toString());
		startActivity(intent);
	}

	/**
	 * param[0]：0首次加载、1刷新、2加载更多、3重绘；param[1]：该页的通知。与当前method不符的结果只重绘列表。
	 */
	@Override
	public void refresh(Object... param) {
		int index = (Integer) param[0];
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
		int code = MURP_School_Notice.errorCode;
		// A result for a mode other than the last one requested only repaints the current rows,
		// and so does the plain redraw index 3. For example, a refresh result that arrives after
		// onMore has set method to 2 is dropped.
		if (index != method || index > 2) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else if (index == 0 && code != 0 && GroupInterflowView == null) {
			//列表未初始化时，显示提示界面
			setContentView(R.layout.murp_school_connect_title);
			// Reached only when the first load fails before the list exists. Code -1 gives the
			// no-data text, -3 the poor-network text, and any other code the generic failure text.
			findViewById(R.id.murp_connect_title_content_progress).setVisibility(View.GONE);
			((TextView) findViewById(R.id.murp_connect_title_content_text))
					.setText(code == -1 ? "暂无相关数据" : code == -3 ? "您的网络不给力哦" : "获取数据失败");
			View b = findViewById(R.id.murp_connect_title_content_refresh);
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Retry queues page 1 again through init, because the adapter is still null,
					// and then restores the loading layout.
					init();
					setContentView(R.layout.murp_school_connect_title);
				}
			});
		} else {
			// The list layout is built once, on the first result that gets this far, and is kept
			// for later refreshes.
			if (GroupInterflowView == null) {
				setContentView(R.layout.murp_school_notice_layout);
				// 通知中心已有标题
				((View) findViewById(R.id.school_notice_content_title).getParent()).setVisibility(View.GONE);
				GroupInterflowView = (MURP_School_Notice_Pull) findViewById(R.id.murp_school_notice_view);
				GroupInterflowView.setOnPullDownListener(this);
				mListView = GroupInterflowView.getListView();
				mListView.setOnItemClickListener(this);
				mListView.setDivider(null);
				mListView.setCacheColorHint(Color.TRANSPARENT);
			}
			// Network errors -2 and -3 keep the rows already shown.
			if (code == -2 || code == -3) {
				Toast.makeText(this, "您的网络不给力哦,请稍后再试!", Toast.LENGTH_SHORT).show();
			} else if (code != 0 || list == null || list.isEmpty()) {
				Toast.makeText(this, "暂无信息数据!", Toast.LENGTH_SHORT).show();
			} else if (index == 2) {
				adapter.addMoreData(list);
			} else {
				// 第一页（首次或刷新）换掉原来的列表
				adapter = new MURP_School_Notice_All_Adapter(this, list);
				mListView.setAdapter(adapter);
				GroupInterflowView.enableAutoFetchMore(true, 1);
			}
			//这一页没取到，下次加载更多还取这一页
			if (index == 2 && (code != 0 || list == null || list.isEmpty()))
				notice_page_now = notice_page_now - 1;
			// The pull view is told which kind of load finished, so its matching indicator stops
			// even when the load failed.
			if (index == 0)
				GroupInterflowView.notifyDidLoad();
			else if (index == 1)
				GroupInterflowView.notifyDidRefresh();
			else
				GroupInterflowView.notifyDidMore();
		}
	}
}
