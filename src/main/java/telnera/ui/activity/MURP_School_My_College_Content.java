/*
 * Fetches and shows the list for one keyword passed in the Intent, inside a pull-to-refresh view.
 * Every onResume runs init, which clears errorCode, posts a MURP_Task of kind
 * mURPTask_SCHOOL_CONTENT and sets method to 0. A pull calls onRefresh, which posts
 * mURPTask_SCHOOL_CONTENT_REFRESH and sets method to 1. refresh drops codes that do not match
 * method, then builds the list, rebinds it, or swaps in an error panel with a retry button, using
 * the static errorCode to choose the message. Because setContentView replaces every view, each
 * branch looks up and rewires its widgets again.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_School_My_College_Content_Adapter;
import telnera.ui.view.MURP_School_My_College_Content_Pull;

public class MURP_School_My_College_Content extends Activity implements IMurpActivity,
		MURP_School_My_College_Content_Pull.OnPullDownListener, AdapterView.OnItemClickListener {

	/**
	 * Null until the first non-empty result inflates the list layout. Until then, init skips
	 * asking it to refresh.
	 */
	private MURP_School_My_College_Content_Pull PSchoolContentView;
	private ListView mListView;
	private TextView maintitle;
	private MURP_School_My_College_Content_Adapter adapter;
	private Button btback;
	/**
	 * Kind of the last request sent: 0 for a full load from init, 1 for a pull refresh from
	 * onRefresh.
	 */
	private int method;
	private String title;
	private String keyword;
	/**
	 * Public and static, so all instances share it. init resets it to 0, and refresh treats 0 as
	 * success and -1, -2 and -3 as no data, fetch failure and network trouble. Any other nonzero
	 * value still takes the failure path but leaves the message text unchanged.
	 */
	public static int errorCode;
	private RelativeLayout murp_connect_title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read only once, here. title is reapplied to the header every time a
		// layout is rebuilt.
		keyword = (String) (this.getIntent()).getSerializableExtra("keyword");
		title = (String) (this.getIntent()).getSerializableExtra("title");
		// The screen starts on the title-and-status layout, which the list layout replaces once
		// rows arrive.
		setContentView(R.layout.murp_school_connect_title);
		murp_connect_title_bar = (RelativeLayout) this.findViewById(R.id.murp_connect_title_bar);
		murp_connect_title_bar.setVisibility(View.VISIBLE);
		maintitle = (TextView) this.findViewById(R.id.murp_connect_title_bar_text);
		maintitle.setText(title);
		btback = (Button) this.findViewById(R.id.murp_connect_title_bar_back);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MURP_School_My_College_Content.this.finish();
			}
		});
		MURP_Main_Service.allActivity.add(MURP_School_My_College_Content.this);
	}

	@Override
	public void init() {
		// Reset before posting, so a code left by an earlier failure does not mark the new reply
		// as failed.
		errorCode = 0;
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("keyword", keyword);
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_SCHOOL_CONTENT, tparam);
		MURP_Main_Service.newTask(task);
		if (PSchoolContentView != null) {
			PSchoolContentView.refresh();
		}
		// Set after posting. From now on, a late reply to an earlier pull refresh (code 1) is
		// ignored by refresh.
		method = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return to the front, so the list is requested again
		// each time.
		init();
		MURP_Task.className = "MURP_School_My_College_Content";
	}

	@Override
	public void onRefresh() {
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("keyword", keyword);
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_SCHOOL_CONTENT_REFRESH, tparam);
		MURP_Main_Service.newTask(task);
		// Until init runs again, only code 1 replies and -100 failures are processed.
		method = 1;
	}

	@Override
	public void onMore() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(MURP_School_My_College_Content.this);
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer status code; any other type makes this cast throw.
		int code = (Integer) param[0];
		// A response is processed only when its code equals the kind of the last request (0 or 1),
		// or when it is a failure (-100). All others are ignored.
		if (method == code || code == -100) {
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
			switch (code) {
			// On failure, rebuild the status layout, hide its spinner and show the errorCode
			// message. A retry button then calls init and puts the panel back into its loading
			// state.
			case -100: {
				setContentView(R.layout.murp_school_connect_title);
				ProgressBar pr = (ProgressBar) this
						.findViewById(R.id.murp_connect_title_content_progress);
				pr.setVisibility(View.GONE);
				maintitle = (TextView) this.findViewById(R.id.murp_connect_title_bar_text);
				maintitle.setText(title);
				RelativeLayout rl = (RelativeLayout) this
						.findViewById(R.id.murp_connect_title_bar);
				rl.setVisibility(View.VISIBLE);
				TextView t = (TextView) this
						.findViewById(R.id.murp_connect_title_content_text);
				if (errorCode == -1) {
					t.setText("暂无相关数据");
				}
				if (errorCode == -2) {
					t.setText("获取数据失败");
				}
				if (errorCode == -3) {
					t.setText("您的网络不给力哦");
				}
				Button btrefresh = (Button) this
						.findViewById(R.id.murp_connect_title_content_refresh);
				btrefresh.setVisibility(View.VISIBLE);
				btrefresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// init resets errorCode and sets method to 0, so the next full-load reply
						// passes the filter above.
						init();
						ProgressBar pr = (ProgressBar) MURP_School_My_College_Content.this
								.findViewById(R.id.murp_connect_title_content_progress);
						pr.setVisibility(View.VISIBLE);
						maintitle = (TextView) MURP_School_My_College_Content.this
								.findViewById(R.id.murp_connect_title_bar_text);
						maintitle.setText(title);
						Button btrefresh = (Button) MURP_School_My_College_Content.this
								.findViewById(R.id.murp_connect_title_content_refresh);
						btrefresh.setVisibility(View.GONE);
						TextView t = (TextView) MURP_School_My_College_Content.this
								.findViewById(R.id.murp_connect_title_content_text);
						t.setText("正在获取数据");
					}
				});
				// The back button is looked up and wired again because setContentView above
				// replaced the one set up in onCreate.
				btback = (Button) this.findViewById(R.id.murp_connect_title_bar_back);
				btback.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MURP_School_My_College_Content.this.finish();
					}
				});
				break;
			}
			case 0:
				// A code 0 reply can still carry a failure through errorCode.
				if (errorCode != 0) {// 查询失败
					// mListView stays null until a list has been shown, so the error panel
					// replaces the screen only in that case. Once a list is visible it stays, and
					// a toast reports the failure instead.
					if (mListView == null) {
						setContentView(R.layout.murp_school_connect_title);
						ProgressBar pr = (ProgressBar) this
								.findViewById(R.id.murp_connect_title_content_progress);
						pr.setVisibility(View.GONE);
						maintitle = (TextView) this.findViewById(R.id.murp_connect_title_bar_text);
						maintitle.setText(title);
						RelativeLayout rl = (RelativeLayout) this
								.findViewById(R.id.murp_connect_title_bar);
						rl.setVisibility(View.VISIBLE);
						TextView t = (TextView) this
								.findViewById(R.id.murp_connect_title_content_text);
						if (errorCode == -1) {
							t.setText("暂无相关数据");
						}
						if (errorCode == -2) {
							t.setText("获取数据失败");
						}
						if (errorCode == -3) {
							t.setText("您的网络不给力哦");
						}
						Button btrefresh = (Button) this
								.findViewById(R.id.murp_connect_title_content_refresh);
						btrefresh.setVisibility(View.VISIBLE);
						btrefresh.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								init();
								ProgressBar pr = (ProgressBar) MURP_School_My_College_Content.this
										.findViewById(R.id.murp_connect_title_content_progress);
								pr.setVisibility(View.VISIBLE);
								maintitle = (TextView) MURP_School_My_College_Content.this
										.findViewById(R.id.murp_connect_title_bar_text);
								maintitle.setText(title);
								Button btrefresh = (Button) MURP_School_My_College_Content.this
										.findViewById(R.id.murp_connect_title_content_refresh);
								btrefresh.setVisibility(View.GONE);
								TextView t = (TextView) MURP_School_My_College_Content.this
										.findViewById(R.id.murp_connect_title_content_text);
								t.setText("正在获取数据");
							}
						});
						btback = (Button) this.findViewById(R.id.murp_connect_title_bar_back);
						btback.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MURP_School_My_College_Content.this.finish();
							}
						});
						break;
					} else {
						Toast.makeText(MURP_School_My_College_Content.this, "网络不给力哦!",Toast.LENGTH_LONG).show();
						break;
					}
				} else {
					// DelAllData runs on the old adapter before the new list is checked, so it
					// runs even when the reply is empty.
					if (adapter != null) {
						adapter.DelAllData();
					}
					if (list != null && list.size() > 0) {
						// Each non-empty full load inflates the list layout again and rebinds the
						// pull view, list view and back button, replacing the widgets from any
						// earlier load.
						setContentView(R.layout.murp_school_content_layout);
						maintitle = (TextView) this.findViewById(R.id.school_content_title);
						maintitle.setText(title);

						PSchoolContentView = (MURP_School_My_College_Content_Pull) this
								.findViewById(R.id.schoolcontent_view);
						PSchoolContentView.setOnPullDownListener(MURP_School_My_College_Content.this);
						mListView = PSchoolContentView.getListView();
						mListView.setOnItemClickListener(MURP_School_My_College_Content.this);
						mListView.setDivider(null);
						mListView.setCacheColorHint(Color.TRANSPARENT);
						btback = (Button) this.findViewById(R.id.school_content_back);
						btback.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MURP_School_My_College_Content.this.finish();
							}
						});
						adapter = new MURP_School_My_College_Content_Adapter(
								MURP_School_My_College_Content.this, (List<HashMap<String, Object>>) param[1]);
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Signals the pull view that the load finished.
						PSchoolContentView.notifyDidLoad();
					} else {
						Toast.makeText(MURP_School_My_College_Content.this,
								"暂无信息数据!", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 1:
				// On a pull refresh, a null list only shows a toast. An empty but non-null list is
				// still bound to a new adapter.
				if (errorCode == 0) {
					if (list != null) {
						// With no adapter yet, the list layout is inflated and wired first, so
						// mListView exists for the binding that follows.
						if (adapter == null) {
							setContentView(R.layout.murp_school_content_layout);
							maintitle = (TextView) this
									.findViewById(R.id.school_content_title);
							maintitle.setText(title);
							PSchoolContentView = (MURP_School_My_College_Content_Pull) this
									.findViewById(R.id.schoolcontent_view);
							PSchoolContentView
									.setOnPullDownListener(MURP_School_My_College_Content.this);
							mListView = PSchoolContentView.getListView();
							mListView
									.setOnItemClickListener(MURP_School_My_College_Content.this);
							mListView.setDivider(null);
							mListView.setCacheColorHint(Color.TRANSPARENT);
							btback = (Button) this
									.findViewById(R.id.school_content_back);
							btback.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MURP_School_My_College_Content.this.finish();
								}
							});
							adapter = new MURP_School_My_College_Content_Adapter(
									MURP_School_My_College_Content.this,
									(List<HashMap<String, Object>>) param[1]);
							mListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							adapter.DelAllData();
						}
						adapter = new MURP_School_My_College_Content_Adapter(
								MURP_School_My_College_Content.this,
								(List<HashMap<String, Object>>) param[1]);
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MURP_School_My_College_Content.this, "暂无信息数据!",
								Toast.LENGTH_LONG).show();
					}
				}
				// errorCode -1 raises no toast on this path.
				if (errorCode == -2) {
					Toast.makeText(MURP_School_My_College_Content.this, "获取数据失败!", Toast.LENGTH_LONG).show();
				}
				if (errorCode == -3) {
					Toast.makeText(MURP_School_My_College_Content.this,
							"您的网络不给力哦", Toast.LENGTH_LONG).show();
				}
				// Reached for every accepted code 1 reply, whether it succeeded or failed, so the
				// pull view is always told the refresh is over.
				PSchoolContentView.notifyDidRefresh();
			}
		}
	}
}
