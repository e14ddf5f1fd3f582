/*
 * Shows campus news in a pull-down list. init asks for the stored first page, and when that
 * arrives, refresh immediately asks for the newest first page. Pulling down reloads from the
 * newest item, reaching the end fetches TOPNUM items older than the last news_id, and tapping a
 * row shows its HTML content in a full-screen dialog. All results arrive through refresh, which
 * replaces the list for index 0 and 1 and appends for index 2; errorCode decides between showing
 * data and a message.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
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
 * 校园新闻（主界面的新闻标签）：先显示上次的第一页，再取最新的；下拉刷新，到底取更多，点一条打开它
 */
public class MURP_School_News extends Activity implements IMurpActivity,
		MURP_Pull_Down_View.OnPullDownListener, AdapterView.OnItemClickListener {

	/** 新闻读取的状态 0成功 -1无数据 -2获取失败 */
	public static int errorCode = 0;

	/** 每次取的条数 */
	private static final int TOPNUM = 5;

	private MURP_Pull_Down_View newsView;
	/**
	 * Backs the adapter directly, so it is only changed in place, followed by
	 * notifyDataSetChanged.
	 */
	private final List<HashMap<String, Object>> news = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_news_main);
		newsView = (MURP_Pull_Down_View) findViewById(R.id.todaypull_view);
		newsView.setOnPullDownListener(this);
		newsView.getListView().setOnItemClickListener(this);
		adapter = new SimpleAdapter(this, news, R.layout.murp_school_news_item, new String[] { "title", "content", "sendtime" },
				new int[] { R.id.murp_school_news_title_item, R.id.murp_school_news_content_item, R.id.murp_school_news_content_time_item });
		newsView.getListView().setAdapter(adapter);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		newsView.refresh();
		load(MURP_Task.mURPTask_SCHOOL_NEWS, 0);
	}

	/** news_id 0 从最新起，否则取比它旧的 */
	private void load(int task, int newsId) {
		HashMap<String, Object> tparam = new HashMap<String, Object>();
		tparam.put("news_id", newsId);
		tparam.put("topnum", TOPNUM);
		MURP_Main_Service.newTask(new MURP_Task(task, tparam));
	}

	@Override
	public void onRefresh() {
		load(MURP_Task.mURPTask_SCHOOL_NEWS_REFRESH, 0);
	}

	@Override
	public void onMore() {
		// The last shown item's news_id bounds the next fetch; it is stored as a String, hence the
		// parse. With items 50 to 46 shown, 46 is sent. It is reached only while auto fetch is
		// enabled, which refresh allows only when news is non-empty.
		load(MURP_Task.mURPTask_SCHOOL_NEWS_MORE, Integer.parseInt((String) news.get(news.size() - 1).get("news_id")));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> item = news.get(position);
		// 标签页中的对话框要挂在主界面上
		final Dialog dialog = new Dialog(getParent() == null ? this : getParent(), android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(R.layout.murp_school_news_web);
		((TextView) dialog.findViewById(R.id.murp_school_news_web_layout_web_title))
				.setText(item.get("title") + "\n" + item.get("source") + "  " + item.get("sendtime"));
		((WebView) dialog.findViewById(R.id.webview)).loadDataWithBaseURL(null, (String) item.get("content"), "text/html", "utf-8", null);
		dialog.findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 0 上次的第一页（78），1 最新的第一页（79），2 更多（80）：obj 为新闻行
	 */
	@Override
	public void refresh(Object... param) {
		int index = (Integer) param[0];
		// The loading state ends whatever the result, including failures.
		newsView.notifyDidLoad();
		if (errorCode == 0) {
			// Only index 2 appends; 0 and 1 replace, so the newest page overwrites the stored one.
			if (index != 2)
				news.clear();
			news.addAll((List<HashMap<String, Object>>) param[1]);
			adapter.notifyDataSetChanged();
		} else if (errorCode == -2) {
			Toast.makeText(this, "网络不给力哦!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, index == 2 ? "没有更多新闻了" : "暂无新闻", Toast.LENGTH_SHORT).show();
		}
		// 到了最后一条便不再取更多
		newsView.enableAutoFetchMore(!news.isEmpty() && !(index == 2 && errorCode == -1), 1);
		// Index 0 is the stored page, so the newest page is requested right after it is shown;
		// this does not loop, because only index 0 triggers the request and its answer comes back
		// as index 1.
		if (index == 0) {
			newsView.refresh();
			load(MURP_Task.mURPTask_SCHOOL_NEWS_REFRESH, 0);
		}
	}
}
