/*
 * Shows school notices as a paged list and reacts to results that arrive through refresh. onCreate
 * shows a placeholder screen, and init asks MURP_Main_Service for page 1. onRefresh and onMore ask
 * for page 1 or the next page, and they store in method which result mode they are waiting for.
 * refresh reads a mode and a row list; on the first good page it swaps the placeholder for the
 * pulling list view, and after that it replaces or appends rows and steps notice_page_now back
 * when a further page fails. Tapping a row marks it read and opens a reply screen chosen by the
 * row's type, and the static MURP_School_Notice.errorCode tells refresh whether the last load
 * worked.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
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

import telnera.db.MURP_Click_Sum;
import telnera.db.MURP_SQLite_Tools;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_School_Notice_All_Adapter;
import telnera.ui.view.MURP_School_Notice_Pull;

public class MURP_School_Notice_All extends Activity implements
		IMurpActivity,
		MURP_School_Notice_Pull.OnPullDownListener,
		AdapterView.OnItemClickListener {

	private Context con;
	// 当前页码
	private int notice_page_now = 1;

	/**
	 * Stays null until a first or refreshed page with rows arrives; init uses this to choose
	 * between requesting page 1 and only redrawing.
	 */
	private MURP_School_Notice_All_Adapter adapter;

	// 展示内容
	private List<HashMap<String, Object>> list;

	//下拉刷新
	private MURP_School_Notice_Pull GroupInterflowView;

	// 展示
	private ListView mListView;

	//点击返回
	private Button btback;
	//标题
	private TextView maintitle;

	// 标题栏
	private RelativeLayout murp_connect_title_bar;


	//网络访问方式
	public int method;//首次加载、刷新、加载更多0、1、2
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the toasts and for the SQLite read-state update in onItemClick.
		this.con = this;

		// This placeholder layout, with its progress bar, stays until refresh gets a good page 1
		// and swaps in the list layout.
		setContentView(R.layout.murp_school_connect_title);
		murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
		//显示标题栏（通知中心里的页面在主界面的标题下，没有自己的返回）
		murp_connect_title_bar.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
		//设置标题
		maintitle=(TextView)findViewById(R.id.murp_connect_title_bar_text);
		maintitle.setText("学校通知");
		//返回按钮
		btback=(Button)findViewById(R.id.murp_connect_title_bar_back);
		// Back goes through onDestroy, which both removes this screen from the shared allActivity
		// list and finishes it.
		btback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				MURP_School_Notice_All.this.onDestroy();
			}
		});
		MURP_Main_Service.allActivity.add(this);
		// init runs here, so page 1 is requested as soon as the screen is created.
		this.init();
	}

	@Override
	public void init() {
		// With rows already shown, init does not ask again; it only redraws and ends the pull
		// state.
		if (this.adapter == null) {
			//任务参数
			HashMap<String,Integer> tparam=new HashMap<String,Integer>();
			tparam.put("pagenow",1);
			//点击的任务类
			MURP_Task task=new MURP_Task(MURP_Task.mURPTask_CONTENT_OF_U_CONTENT,tparam);
			//开启任务
			MURP_Main_Service.newTask(task);
		}
		else {
			adapter.notifyDataSetChanged();
			GroupInterflowView.notifyDidRefresh();
		}

		//首次处理
		this.method = 0;
	}

	@Override
	protected void onResume() {
		// Removing before inserting keeps a single entry for this activity however often it
		// resumes.
		super.onResume();
		// The list the user sees comes first, so getActivityByName hands it the results.
		MURP_Main_Service.allActivity.remove(this);
		MURP_Main_Service.allActivity.add(0, this);
	}

	/**
	 * Pull-down always restarts paging at page 1 and sets method to 1, so a mode-2 result that
	 * arrives afterwards only redraws.
	 */
	public void onRefresh() {
		//页码切换
		notice_page_now = 1;
		//任务参数
		HashMap<String,Integer> tparam=new HashMap<String,Integer>();
		tparam.put("pagenow",this.notice_page_now);
		//点击的任务类
		MURP_Task task=new MURP_Task(MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_REFRESH,tparam);
		//开启任务
		MURP_Main_Service.newTask(task);

		//下拉
		this.method = 1;
	}

	/**
	 * Paging advances before the request, so after two calls from page 1 the task asks for page 3,
	 * unless refresh took a page back that did not come. The result is handled as mode 2.
	 */
	public void onMore() {
		//页码切换
		notice_page_now = notice_page_now + 1;
		//任务参数
		HashMap<String,Integer> tparam=new HashMap<String,Integer>();
		tparam.put("pagenow",this.notice_page_now);
		//点击的任务类
		MURP_Task task=new MURP_Task(MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_MORE,tparam);
		//开启任务
		MURP_Main_Service.newTask(task);

		//上拉
		this.method = 2;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		// Rows with a negative conid are ignored. Example: a row with conid "12" and type
		// INFORMATION_SCHOOL_VOTE is marked read in SQLite, gets state 1 in the adapter only if
		// that update returned true, and opens MURP_School_Notice_Reply_Choice.
		if (adapter.alls != null && adapter.alls.size() > 0
				&& Integer.parseInt(adapter.alls.get(position).get("conid").toString()) >= 0) {
			//更新已读状态
			MURP_SQLite_Tools murpSQLiteTools=new MURP_SQLite_Tools();
			if(murpSQLiteTools.MessageContentSchool_UpdateState(this.con, Integer.parseInt(adapter.alls.get(position).get("conid").toString()))){
				adapter.alls.get(position).put("state", 1);
			}
			// The click is counted whether or not the read-state update succeeded.
			MURP_Click_Sum.Insert_Click("s_school_notice_notice_all_to_reply", this);
			//准备意图
			Intent intent = null;
			//如果是选择题或者问卷。
			if(Integer.parseInt(adapter.alls.get(position).get("type").toString()) == MURP_Task.INFORMATION_SCHOOL_VOTE
					|| Integer.parseInt(adapter.alls.get(position).get("type").toString()) == MURP_Task.INFORMATION_SCHOOL_SURVEY){
				//跳到选择回复界面。
				intent = new Intent(this, MURP_School_Notice_Reply_Choice.class);			
			}else{
				//跳到回复界面
				intent = new Intent(this, MURP_School_Notice_Reply_All.class);
			}
			//初始化状态
            MURP_School_Notice.errorCode=0;
			Bundle b = new Bundle();
			// Both extras go out as strings, even though conid was parsed as an int above.
			b.putString("conid", adapter.alls.get(position).get("conid").toString());
			b.putString("sendtime", adapter.alls.get(position).get("sendtime").toString());
			intent.putExtras(b);

			startActivity(intent);
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		//列表长按事件内容
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.FIRST, 1, 1, "删除");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		// finish closes the screen when onDestroy is reached from the back button rather than from
		// the system.
		super.onDestroy();	
		MURP_Main_Service.allActivity.remove(this);
		this.finish();
	}


	/**
	 * param[0] is the mode and param[1] the row list. A result whose mode differs from method, other
	 * than a first page or a failure (-100), only redraws the adapter.
	 */
	@Override
	public void refresh(Object... param) {

		// param[0] must be an Integer; null or another type makes this cast throw.
		int index = (Integer) param[0];
		
		// A first page also comes unasked, when a pushed notice reloads the list; a failure ends
		// whichever load was asked.
		if (this.method == index || index == 0 || index == -100){
			switch(index){
				case -100:
					// Without the list view nothing has loaded yet, so the placeholder is rebuilt
					// with a failure text and a retry button; otherwise the list stays and only
					// its loading state ends.
					if (GroupInterflowView == null) {
						setContentView(R.layout.murp_school_connect_title);
						// 去除进度显示
						ProgressBar progress = (ProgressBar) this
								.findViewById(R.id.murp_connect_title_content_progress);
						progress.setVisibility(View.GONE);

						TextView t = (TextView) this
						.findViewById(R.id.murp_connect_title_content_text);
						t.setText("获取数据失败");

						//刷新
						Button b = (Button) this
								.findViewById(R.id.murp_connect_title_content_refresh);
						b.setVisibility(View.VISIBLE);
						b
								.setOnClickListener(new Button.OnClickListener() {
									public void onClick(View v) {
										// Retry runs init while adapter is still null, so page 1
										// is requested again, then re-inflates the placeholder so
										// the progress bar shows again.
										init();
										setContentView(R.layout.murp_school_connect_title);
									}
								});
					}
					else {
						// Example: after page 2, a failed request for page 3 steps the counter
						// back to 2, so the next pull asks for 3 again.
						GroupInterflowView.notifyDidLoad();
						// 加载更多失败，下次还取这一页
						if (this.method == 2)
							notice_page_now = notice_page_now - 1;
						Toast.makeText(this.con, "网络不给力哦!", Toast.LENGTH_LONG)
								.show();
					}
					// This second toast shows in both branches.
					Toast.makeText(this, "获取数据失败,请稍后再试", 2000)
							.show();
					break;

				case 0:
					// Any first page, asked for or pushed, restarts paging at page 1.
					notice_page_now = 1;
					// Success is judged by the shared errorCode, not by anything in param.
					if (MURP_School_Notice.errorCode == 0) {
						if (GroupInterflowView == null) {
							// The list layout is built only once. setContentView replaces every
							// view, so the title, back button and list must be looked up again
							// here.
							setContentView(R.layout.murp_school_notice_layout);
							//设置标题
							maintitle=(TextView)findViewById(R.id.school_notice_content_title);
							maintitle.setText("学校通知");
							// Inside a parent activity, the title row's container is hidden.
							if (getParent() != null)
								((View) maintitle.getParent()).setVisibility(View.GONE);
							//返回按钮
							btback=(Button)findViewById(R.id.school_notice_content_back);
							btback.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									MURP_School_Notice_All.this.onDestroy();
								}
							});

							GroupInterflowView  = (MURP_School_Notice_Pull) this
									.findViewById(R.id.murp_school_notice_view);
							GroupInterflowView
							.setOnPullDownListener(MURP_School_Notice_All.this);
							// 展示
							mListView = GroupInterflowView.getListView();
							mListView.setOnItemClickListener(this);
							mListView.setDivider(null);
							mListView.setCacheColorHint(Color.TRANSPARENT);
						}


						// clear empties the previous list object in place before the field points
						// to the new page.
						if (list != null)
							this.list.clear();
						this.list = (List<HashMap<String, Object>>) param[1];

						// An empty or null page keeps any earlier adapter and only shows a toast.
						if (list != null && list.size() > 0) {
							this.adapter = new MURP_School_Notice_All_Adapter(this, list);

							this.mListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							GroupInterflowView.enableAutoFetchMore(true, 1);	//分页
						} else {
							Toast.makeText(this.con, "暂无信息数据!", Toast.LENGTH_LONG).show();
						}
						// notifyDidLoad runs whether or not rows came.
						GroupInterflowView.notifyDidLoad();
					} else {
						// On failure with no list yet, the placeholder is rebuilt. errorCode -1,
						// -2 and -3 choose the text, and any other value leaves the layout's own
						// text.
						if (GroupInterflowView == null) {
							setContentView(R.layout.murp_school_connect_title);

							murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
							//显示标题栏
							murp_connect_title_bar.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
							//设置标题
							maintitle=(TextView)findViewById(R.id.murp_connect_title_bar_text);
							maintitle.setText("学校通知");
							//返回按钮
							btback=(Button)findViewById(R.id.murp_connect_title_bar_back);
							btback.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									MURP_School_Notice_All.this.onDestroy();
								}
							});


							// 去除进度显示
							ProgressBar progress = (ProgressBar) this
									.findViewById(R.id.murp_connect_title_content_progress);
							progress.setVisibility(View.GONE);

							TextView t = (TextView) this
									.findViewById(R.id.murp_connect_title_content_text);
	
							if (MURP_School_Notice.errorCode == -1) {
								t.setText("暂无相关数据");
							}
							if (MURP_School_Notice.errorCode == -2) {
								t.setText("获取数据失败");
							}
							if (MURP_School_Notice.errorCode == -3) {
								t.setText("您的网络不给力哦");
							}

							//刷新
							Button b = (Button) this
									.findViewById(R.id.murp_connect_title_content_refresh);
							b.setVisibility(View.VISIBLE);
							b
									.setOnClickListener(new Button.OnClickListener() {
										public void onClick(View v) {
											// Retry asks for page 1 again and rebuilds the title
											// bar, because the new content view drops the earlier
											// views and their listeners.
											init();
											setContentView(R.layout.murp_school_connect_title);
											murp_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_connect_title_bar);
											//显示标题栏
											murp_connect_title_bar.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
											//设置标题
											maintitle=(TextView)findViewById(R.id.murp_connect_title_bar_text);
											maintitle.setText("学校通知");
											//返回按钮
											btback=(Button)findViewById(R.id.murp_connect_title_bar_back);
											btback.setOnClickListener(new Button.OnClickListener() {
												public void onClick(View v) {
													MURP_School_Notice_All.this.onDestroy();
												}
											});
										}
									});

	
						}
						else {
							// With the list already shown, a failed first page keeps the old rows.
							GroupInterflowView.notifyDidLoad();
							Toast.makeText(this.con, "网络不给力哦!", Toast.LENGTH_LONG)
									.show();
						}
					}
					break;
				case 1:
					// Checks run in order: -1 or a null list, then -2, then 0. Any other code,
					// e.g. -3, shows nothing and only ends the refresh state.
					if (MURP_School_Notice.errorCode == -1 || param[1] == null) {
						Toast.makeText(this.con, "暂无信息数据!", Toast.LENGTH_LONG)
								.show();
					} else if (MURP_School_Notice.errorCode == -2) {
						Toast.makeText(this.con,
								"您的网络不给力哦,请稍后再试!", Toast.LENGTH_LONG).show();
					} else if (MURP_School_Notice.errorCode == 0) {
						if (list != null)
							this.list.clear();
						// The new first page gets a fresh adapter, so rows appended earlier by
						// load-more are no longer shown.
						this.list = (List<HashMap<String, Object>>) param[1];

						if (list != null && list.size() > 0) {
							this.adapter = new MURP_School_Notice_All_Adapter(this, list);
							this.mListView.setAdapter(adapter);
							// 控件更新
							this.adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(this.con, "暂无信息数据!", Toast.LENGTH_LONG).show();
						}
					}
					// 刷新操作，需要去除刷新状态
					GroupInterflowView.notifyDidRefresh();
					break;
				case 2:
					if (MURP_School_Notice.errorCode == -1 || param[1] == null) {
						Toast.makeText(this.con, "暂无信息数据!", Toast.LENGTH_LONG)
								.show();
					} else if (MURP_School_Notice.errorCode == -2) {
						Toast.makeText(this.con,
								"您的网络不给力哦,请稍后再试!", Toast.LENGTH_LONG).show();
					} else if (MURP_School_Notice.errorCode == 0) {
						// From here list holds only the newest page, while item clicks read the
						// adapter's alls.
						this.list = (List<HashMap<String, Object>>) param[1];
	
						if (this.list != null && this.list.size() > 0) {
							this.adapter.addMoreData(list);
							// The adapter is set again where the user had scrolled to.
							int first = this.mListView.getFirstVisiblePosition();
							this.mListView.setAdapter(adapter);
							this.mListView.setSelection(first);
							// 控件更新
							this.adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(this.con, "暂无信息数据!", Toast.LENGTH_LONG).show();
						}
					}
	
					// 这一页没取到，下次加载更多还取这一页
					if (MURP_School_Notice.errorCode != 0 || param[1] == null || ((List<?>) param[1]).isEmpty())
						notice_page_now = notice_page_now - 1;
					// Example: with page 1 shown, onMore asks for 2 and an empty page returns, so
					// the counter falls to 1 and the next onMore asks for 2 again; notifyDidMore
					// ends the loading state in every outcome.
					GroupInterflowView.notifyDidMore();
					break;
				case 3:
					//重新刷新
					if(adapter!=null)
						this.adapter.notifyDataSetChanged();
					break;
				default: break;
			}
		}
		else{
			//重新刷新
			if(adapter!=null)
				this.adapter.notifyDataSetChanged();
		}
	}
}
