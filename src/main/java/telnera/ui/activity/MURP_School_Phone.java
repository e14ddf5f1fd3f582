/*
 * Shows the school phone book in a pull-down list, fetched one page at a time. Pages are requested
 * with a page number under "pagenumber". Results come back through refresh, where index 2 means a
 * page to append and any other index a fresh first page. The rows list belongs to the
 * SimpleAdapter, so it is changed in place and the adapter is then notified.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.view.MURP_Pull_Down_View;

/**
 * 学校电话：通讯录一页页取来，打开时第 1 页（任务 31），下拉重取第 1 页（32），到底取下一页（33），
 * 直到取到空页
 */
public class MURP_School_Phone extends Activity implements IMurpActivity, MURP_Pull_Down_View.OnPullDownListener {

	public static int errorCode = 0;
	/**
	 * Count of pages already shown; onMore asks for the one after it.
	 */
	private int pagenumber = 1;
	private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private MURP_Pull_Down_View phoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_phone_layout);
		((TextView) findViewById(R.id.school_phone_title)).setText("学校电话");
		findViewById(R.id.school_phone_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		phoneView = (MURP_Pull_Down_View) findViewById(R.id.school_phone_view);
		phoneView.setOnPullDownListener(this);
		adapter = new SimpleAdapter(this, rows, R.layout.murp_school_phone_adapter, new String[] { "name", "phone" },
				new int[] { R.id.murp_school_phone_item_title, R.id.phonenum });
		phoneView.getListView().setAdapter(adapter);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
	}

	private void page(int id, int page) {
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("pagenumber", page);
		MURP_Main_Service.newTask(new MURP_Task(id, tparam));
	}

	@Override
	public void init() {
		page(MURP_Task.mURPTask_UPHONE, 1);
		phoneView.refresh();
	}

	public void onRefresh() {
		page(MURP_Task.mURPTask_UPHONE_REFRESH, 1);
	}

	public void onMore() {
		page(MURP_Task.mURPTask_UPHONE_MORE, pagenumber + 1);
	}

	@Override
	public void refresh(Object... param) {
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
		boolean more = (Integer) param[0] == 2;
		if (more) {
			// The indicator stops before the error check, so it never keeps spinning after a
			// failure.
			phoneView.notifyDidMore();
		} else {
			phoneView.notifyDidLoad();
		}
		// On failure, rows and pagenumber are left alone, so the next onMore asks for the same
		// page again.
		if (errorCode == -2) {
			Toast.makeText(this, "网络不给力哦", Toast.LENGTH_LONG).show();
			return;
		}
		if (!more) {
			// A first page restarts the count. For example, a page 1 with rows makes pagenumber 1,
			// and onMore then asks for page 2. An empty page 2 leaves the count at 1 and turns
			// auto-fetch off.
			pagenumber = 0;
			rows.clear();
		}
		if (!list.isEmpty()) {
			pagenumber++;
		}
		rows.addAll(list);
		adapter.notifyDataSetChanged();
		// 取到空页：没有下一页了
		phoneView.enableAutoFetchMore(!list.isEmpty(), 1);
		if (list.isEmpty()) {
			Toast.makeText(this, more ? "已经是最后一页" : "暂无学校电话", Toast.LENGTH_LONG).show();
		}
	}
}
