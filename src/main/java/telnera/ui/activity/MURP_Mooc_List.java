/*
 * Shows a paged list of course discussion threads, with a title dropdown that switches the kind of
 * list or opens web course pages, and buttons that open the new-thread and search screens. Loading
 * is asynchronous: init, onRefresh and onMore put page_num and type into a MURP_Task handed to
 * MURP_Main_Service. The outcome comes back through refresh, which dispatches on the code in
 * param[0] and reads the static errorCode set outside this class. The static isrefresh flag is set
 * when a task is sent and cleared at the end of every refresh call, so init sends a first-page
 * load only when no result is pending. The list view, pull listener and adapter are built on the
 * first successful initial load, and until then failures replace the screen with a retry page.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_Click_Sum;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Mooc_List_Adapter;
import telnera.ui.adapter.MURP_Mooc_List_Pull_Down_Adapter;
import telnera.ui.view.MURP_Mooc_List_Pull;
import telnera.util.custom.Custom_Time_Tool;
import telnera.util.custom.MURP_Model_Mooc_List;
import telnera.util.custom.MURP_Progress_Dialog;

/**
 * Registered with the pull view through setOnPullDownListener and used as the row click listener
 * of the thread list.
 */
public class MURP_Mooc_List extends Activity implements IMurpActivity,MURP_Mooc_List_Pull.OnPullDownListener,AdapterView.OnItemClickListener{
	
	/**
	 * Null until the first successful initial load in refresh; refresh uses that null to choose
	 * between the full-screen error page and a toast.
	 */
	private MURP_Mooc_List_Pull mooc_mb_view;//下接动画
	private ListView listView,mListView;//下拉类
	private ArrayList<String> list;//下拉数据内容
	private MURP_Mooc_List_Pull_Down_Adapter adapterpop;//下拉适配
	private PopupWindow popupWindow;//下拉内容
	private TextView textView;//TITLE上的一下拉textview
	private ImageView mooc_new,mooc_search;//新建mooc，搜索mooc
	private RelativeLayout murp_mooc_list_main_spinnerid;//下拉按钮布局
	private LinearLayout layout;//下拉内容布局
	/**
	 * Kept from onCreate so refresh can put the list layout back with setContentView after the
	 * error layout has replaced it.
	 */
	private View listLayout;//列表页面，出错重试成功后换回
	private MURP_Mooc_List_Adapter adapter;//适配器
	/**
	 * Read by refresh for every result: 0 means the rows in param[1] are usable, while -1, -2 and
	 * -3 pick the message shown.
	 */
	public static int errorCode;//异常类型
	/**
	 * page_num is the last page asked for and is reset to 1 by each first-page load; type is 0, 1
	 * or 2 as chosen in the dropdown and goes with every task.
	 */
	private int  page_num=1,type;//多线程传递参数，加载页，下拉内容类型
	/**
	 * onMore compares page_num with this, and when they are equal no further page is requested.
	 */
	public static int page_counts;//总共页数
	private MURP_Progress_Dialog pd;//进度条
	/**
	 * Static, so it outlives this instance; onCreate resets it so the onResume that follows
	 * creation always sends the first load.
	 */
	public static boolean  isrefresh=false;//是否更新 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in listLayout as well as shown.
		this.setContentView(listLayout = getLayoutInflater().inflate(R.layout.murp_mooc_list, null));
		mooc_new=(ImageView) findViewById(R.id.murp_mooc_list_main_newBut);
		mooc_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MURP_Mooc_List.this, MURP_Mooc_New.class);
				startActivity(intent);
				
			}
		});
		mooc_search=(ImageView) findViewById(R.id.murp_mooc_list_main_searchBut);
		mooc_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MURP_Mooc_List.this, MURP_Mooc_Search.class);
				startActivity(intent);
				
			}
		});
		murp_mooc_list_main_spinnerid=(RelativeLayout) findViewById(R.id.murp_mooc_list_main_spinnerid);
		textView=(TextView) findViewById(R.id.murp_mooc_list_main_text);//TITLE上的一下拉textview
		// The order of these labels is the position mapping used by the dropdown handler: 0, 3 and
		// 4 reload the list with type 0, 1 and 2, while 1 and 2 open web pages.
		list=new ArrayList<String>();//下拉内容
 		list.add("课程讨论");
		list.add("已选课程");
		list.add("所有课程");
		list.add("我已关注");
		list.add("我参与的");
		
		adapterpop=new MURP_Mooc_List_Pull_Down_Adapter(this,list);
		// Starts on the first label because type starts at 0.
		textView.setText((String) adapterpop.getItem(0));
		murp_mooc_list_main_spinnerid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
				
			}
		});
		//将本类添加至全局container便于管理
		MURP_Main_Service.allActivity.add(this);
		
		// No task is sent here; onResume runs after onCreate and its init call sends the first
		// page.
		page_num=1;
		type=0;
		
		MURP_Task.className="MURP_Mooc_List";
		isrefresh=false;
		
	}

	/**
	 * Takes the row's model from the adapter, counts the click with MURP_Click_Sum, then copies
	 * its fields into extras for MURP_Mooc_Content; created_at is passed already formatted by
	 * Custom_Time_Tool.getStandardDate, not as the raw value.
	 */
	@Override
	/**
	 * ListView中item被点击时的操作
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		//ListView列表每行数据对应的对象
		MURP_Model_Mooc_List mooc= (MURP_Model_Mooc_List) adapter.getItem(position);
		//实例化Intent
		Intent intent = new Intent(this,MURP_Mooc_Content.class);
		//课程查看量
		MURP_Click_Sum.Insert_Click("s_school_news_click", this);
		//将要用到的信息通过Intent键值对传递
		intent.putExtra("comment_thread_id", mooc.comment_thread_id);
		intent.putExtra("title", mooc.title);
		intent.putExtra("author_username", mooc.author_username);
		intent.putExtra("created_at", Custom_Time_Tool.getStandardDate(mooc.created_at));//规范时间
		intent.putExtra("first_pic", mooc.first_pic);
		intent.putExtra("course_url", mooc.course_url);
		intent.putExtra("comment_count", mooc.comment_count);
		intent.putExtra("down_count", mooc.down_count);
		intent.putExtra("up_count", mooc.up_count);
		intent.putExtra("author_id", mooc.author_id);
		intent.putExtra("course_id", mooc.course_id);
		intent.putExtra("course_name", mooc.course_name);
		intent.putExtra("followed",mooc.followed);
		intent.putExtra("done",mooc.done);
		intent.putExtra("commented",mooc.commented);
		//转到课程内容详情界面
		startActivity(intent);
		
	}

	/**
	 * Always asks for page 1 of the current type with the refresh task kind, and unlike init it
	 * does not check isrefresh first.
	 */
	@Override
	//上下拉刷新数据加载函数。
	public void onRefresh() {
		page_num=1;
		HashMap<String, Integer> tparam =new HashMap<String, Integer>();
		tparam.put("page_num", page_num);
		tparam.put("type", type);
		//实例化任务,参数为任务类型标识和多项参数
		MURP_Task task=new MURP_Task(MURP_Task.mURPTask_MOOC_MB_REFRESH, tparam);
		//创建此任务
		MURP_Main_Service.newTask(task);
		isrefresh=true;
	}

	/**
	 * Worked example: with page_counts 3, page_num 2 sends a request for page 3; at page_num 3
	 * only the toast is shown and notifyDidMore tells the pull view the load is over.
	 */
	@Override
	//上下拉刷新更多加载函数。
	public void onMore() {
		if (page_num==page_counts){
			//没有更多数据
			Toast.makeText(this, "当前已经是最后一页!", 2000).show();
			if (mooc_mb_view!=null){
				mooc_mb_view.notifyDidMore();
			}
		}
		else{
			// Incremented before the task is sent, so page_num already holds the new page when the
			// rows arrive; a failed load moves it back in refresh().
			page_num=page_num+1;
			//实例化一个hashMap保存传递的参数
			HashMap<String, Integer> tparam =new HashMap<String, Integer>();
			tparam.put("page_num", page_num);
			tparam.put("type", type);
			//实例化任务,参数为任务类型标识和多项参数
			MURP_Task task=new MURP_Task(MURP_Task.mURPTask_MOOC_MB_MORE, tparam);
			//创建此任务
			MURP_Main_Service.newTask(task);
			isrefresh=true;
		}
		
	}

	/**
	 * Always resets page_num to 1, even when it sends nothing; a task goes out only while
	 * isrefresh is false, so calls from onResume, the dropdown or a retry button while a result is
	 * still pending send no second task.
	 */
	@Override
	/**
	 * 初始化函数，发送任务查询数据
	 */
	public void init() {
		page_num=1;
		if (!isrefresh){
			//实例化一个hashMap保存传递的参数
			HashMap<String, Integer> tparam =new HashMap<String, Integer>();
			tparam.put("page_num", page_num);
			tparam.put("type", type);
			//实例化任务,参数为任务类型标识和多项参数
			MURP_Task task=new MURP_Task(MURP_Task.mURPTask_MOOC_MB, tparam);
			//创建此任务
			MURP_Main_Service.newTask(task);
			isrefresh=true;
		}
		
	}
	/**
	 * Appends one adapter row per map in list order; a null list adds nothing. Every key read
	 * below must be present with a non-null value, since each is turned into a String; isread must
	 * be an integer string, and followed and commented become true only for "true" in any letter
	 * case. A missing key or bad number throws midway, leaving the rows added before it in the
	 * adapter, which must already exist.
	 */
	public  void loadDate(List<HashMap<String, Object>> list) {					
		// 装载数据
		if (list != null ) {
			for (int i=0; i<list.size(); i++){
				adapter.addItem( list.get(i).get("body").toString(), list.get(i).get("author_username").toString(),
						list.get(i).get("last_activity_at").toString(),
						list.get(i).get("title").toString(),
						list.get(i).get("created_at").toString(),
						list.get(i).get("commentThread_url").toString(),
						list.get(i).get("comment_count").toString(),
						list.get(i).get("down_count").toString(),
						list.get(i).get("course_id").toString(),
						list.get(i).get("course_url").toString(),
						list.get(i).get("author_id").toString(),
						list.get(i).get("comment_thread_id").toString(),
						list.get(i).get("type").toString(),
						list.get(i).get("first_pic").toString(),
						list.get(i).get("up_count").toString(),
						list.get(i).get("course_name").toString(),
						Integer.parseInt(list.get(i).get("isread").toString()),
						Boolean.parseBoolean(list.get(i).get("followed").toString()),
						list.get(i).get("done").toString(),
						list.get(i).get("first_comment").toString(),
						list.get(i).get("first_comment_owner").toString(),
						Boolean.parseBoolean(list.get(i).get("commented").toString()),
						list.get(i).get("comment_owner_umcid").toString(),
						list.get(i).get("comment_created_at").toString())
						;
			}}		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the screen comes back to the foreground, unless a result is
		// still pending.
		init();
		// Set again here so the name is restored whenever this screen returns.
		MURP_Task.className="MURP_Mooc_List";
	}
	

	/**
	 * Back is consumed: MURP_Main_Service.promptExit handles it and returning true keeps the
	 * default handling from finishing the activity; other keys go to the superclass.
	 */
	@Override
	//点击退出时调用
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		//keyCode==4 返回键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MURP_Main_Service.promptExit(this);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * TITLE下拉框加载
	 * @param v
	 */
	public void showWindow(View v){
		//加载布局
		layout=(LinearLayout) LayoutInflater.from(MURP_Mooc_List.this).inflate(R.layout.murp_mooc_list_title_spineer,null);
		// A new layout and popup are built on every open; the list shares adapterpop, so the
		// labels stay those built in onCreate.
		listView=(ListView) layout.findViewById(R.id.mooc_list_title_spineer_listView);//下拉内容列表
		listView.setAdapter(adapterpop);//设置适配器
		popupWindow = new PopupWindow(v);//创建popupWindow
		// Width 220 is in pixels. The x offset in showAsDropDown centres the popup under the
		// spinner layout: with the spinner 160 px wide, -(220-160)/2 = -30, so it overhangs 30 px
		// on each side.
		popupWindow.setWidth(220);//下拉内容宽度
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);//下拉内容的高度
		// A PopupWindow dismisses on outside touches only when it has a background, so an empty
		// BitmapDrawable is set together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置popupWindow背景
		popupWindow.setOutsideTouchable(true);//使其点击本页面其他地方时，popupWindow消失
		popupWindow.setFocusable(true);//设置popupWindow能点击到layout中的item
		popupWindow.setContentView(layout);//设置loyout
		//设置popupWindow下拉位置，和偏移量
		popupWindow.showAsDropDown(v,-(popupWindow.getWidth()-murp_mooc_list_main_spinnerid.getWidth())/2, 0);
		//下拉框设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions 1 and 2 open pages in MURP_Mooc_Web, so the title keeps naming the
				// list that stays on screen.
				if (position != 1 && position != 2) textView.setText(list.get(position));//设置选中标签内容（网页的两项不换列表）
				popupWindow.dismiss();//popupWindow消失
				Intent intent=new Intent();
				switch (position) {
				case 0://课程讨论
					// type changes before init so the task carries the new kind; the progress
					// dialog is created once, reused, and dismissed at the start of the next
					// refresh call.
					type=0;
					init();
					
					if (pd==null) pd = new MURP_Progress_Dialog(MURP_Mooc_List.this);
					
					pd.setMessage("正在获取数据，请稍后！");
					pd.show();
					
					break;
				case 1://已选课程
					// MURP_Mooc_Web gets type "2" with an empty url and a redirect name; cases 1
					// and 2 differ only in title and redirect.
					intent.putExtra("type", "2");
					intent.putExtra("url", "");
					intent.putExtra("title", "已报名课程");
					intent.putExtra("redirect", "dashboard");
					intent.setClass(MURP_Mooc_List.this, MURP_Mooc_Web.class);
					startActivity(intent);
					break;
				case 2://所有课程
					intent.putExtra("type", "2");
					intent.putExtra("url", "");
					intent.putExtra("title", "全部课程");
					intent.putExtra("redirect", "courses");
					intent.setClass(MURP_Mooc_List.this, MURP_Mooc_Web.class);
					startActivity(intent);
					break;
				case 3://我已关注
					type=1;
					init();
					
					if (pd==null) pd = new MURP_Progress_Dialog(MURP_Mooc_List.this);
					
					pd.setMessage("正在获取数据，请稍后！");
					pd.show();
					break;
					
				case 4://我参与的
					type=2;
					init();
					if (pd==null) pd = new MURP_Progress_Dialog(MURP_Mooc_List.this);
					
					pd.setMessage("正在获取数据，请稍后！");
					pd.show();
					break;

				default:
					break;
				}
			}
		});
		
	}

	/**
	 * Runs for each task result; param[0] picks the case and, where rows are expected, param[1]
	 * holds a list of maps. The dialog is dismissed first and isrefresh cleared last for every
	 * code, unknown ones included, so the next init can send again.
	 */
	@Override
	/**
	 * 回调函数，数据更新，动画停止
	 */
	public void refresh(Object... param) {
		if (pd!=null) pd.dismiss();
		//隐藏进度条
		int index   = (Integer)param[0];
		switch (index) {

		// With no list shown yet, the content becomes the connect layout with its progress bar
		// hidden and a retry button whose handler calls init and sets that layout again; a later
		// successful initial load brings listLayout back. With a list shown, the pull view is only
		// told loading is over.
		case -100://获取数据失败
			if (mooc_mb_view==null){
				this.setContentView(R.layout.murp_mooc_connect_title);
				ProgressBar p = (ProgressBar) findViewById(R.id.murp_mooc_connect_title_content_progress);
				p.setVisibility(View.GONE);//设置进度条不可见
				TextView t = (TextView)findViewById(R.id.murp_mooc_connect_title_content_text);
				t.setText("获取数据失败");
				Button b =(Button) findViewById(R.id.murp_mooc_connect_title_content_refresh );
				b.setVisibility(View.VISIBLE);
				b.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						init();
						setContentView(R.layout.murp_mooc_connect_title);
					}
				});
			}
			else{
				mooc_mb_view.notifyDidLoad();
			}
			Toast.makeText(this, "获取数据失败,请稍后再试!", 2000).show();
			break;

		case 0://页面初始化
			if (errorCode==0){
				if (adapter!=null){
					// The old adapter is emptied before a fresh one replaces it.
					adapter.clean();
				}
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)param[1];
				
				// Built on every initial load, including after a type change, so the pull listener
				// and adapter always belong to the current list.
				// After the error page, the list page comes back first.
				if (findViewById(R.id.new_refresh_view) == null) setContentView(listLayout);
				mooc_mb_view=(MURP_Mooc_List_Pull) findViewById(R.id.new_refresh_view);//数据更新锚点实例化									
				mooc_mb_view.setOnPullDownListener(this);//更新监听
								
				mListView = mooc_mb_view.getListView();//获取列表视图
				adapter=new MURP_Mooc_List_Adapter(this,mListView);//实例化一个适配器（加载模板）
				mListView.setAdapter(adapter);//给视图设置适配器
				mListView.setOnItemClickListener(this);//设置视图各项监听事件
				mListView.setDivider(null);
		 		mListView.setCacheColorHint(Color.parseColor("#00000000"));
				
				adapter.notifyDataSetChanged();//数据改变，可以进行数据列表更新
				// Auto-fetch stays off unless the page has at least 10 rows: 7 rows leave it off,
				// 12 turn it on with argument 1. A null or empty list only gets a toast over an
				// empty list.
				mooc_mb_view.enableAutoFetchMore(false, 0);//设置不可拉下，关闭自动下载更多。								
				
				if (list!=null && list.size()>0){
					loadDate(list);//加载数据
					if (list.size()>=10){
						mooc_mb_view.enableAutoFetchMore(true, 1);
					}
					else{
						mooc_mb_view.enableAutoFetchMore(false, 0);
					}
				}
				else{
					Toast.makeText(this, "获取数据失败,请稍后再试!", 2000).show();
				}
				adapter.notifyDataSetChanged();
				mooc_mb_view.notifyDidLoad();//结束动画
			
			}
			else{
				// Same retry page as the -100 case, with the text chosen by errorCode -1, -2 or
				// -3; any other code leaves the layout's own text. With a list on screen, -1 gets
				// its own toast and every other code gets the network one.
				if (mooc_mb_view==null){
				this.setContentView(R.layout.murp_mooc_connect_title);
				ProgressBar p = (ProgressBar) findViewById(R.id.murp_mooc_connect_title_content_progress);
				p.setVisibility(View.GONE);//设置进度条不可见
				TextView t = (TextView)findViewById(R.id.murp_mooc_connect_title_content_text);
				if (errorCode==-1){
					t.setText("暂无相关数据");
				}
				if(errorCode==-2){
					t.setText("获取数据失败");
				}
				if(errorCode==-3){
					t.setText("您的网络不给力哦");
				}
				Button b =(Button) findViewById(R.id.murp_mooc_connect_title_content_refresh );
				b.setVisibility(View.VISIBLE);
				b.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						init();
						setContentView(R.layout.murp_mooc_connect_title);
					}
				});
				}
				else{
					mooc_mb_view.notifyDidLoad();
					Toast.makeText(this, errorCode==-1 ? "暂无相关数据!" : "您的网络不给力哦!", 5000).show();
				}
			}
			break;
			
		case 1://下拉刷新
			if (errorCode==0){
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)param[1];
				// Rows are replaced, not appended, and auto-fetch is turned back on whatever the
				// row count. Errors leave the rows as they were: -1 shows nothing, and -2 and -3
				// show the same toast. notifyDidRefresh runs on both paths.
				adapter.clean();//清空
				loadDate(list);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mooc_mb_view.enableAutoFetchMore(true, 1);
				
			}
			else{
				if (errorCode==-1){
				}
				else{
					if(errorCode==-2){
						Toast.makeText(this, "您的网络不给力哦!", 5000).show();
					}
					else{
						if(errorCode==-3){
							Toast.makeText(this, "您的网络不给力哦!", 5000).show();
						}
					}
				}
			}
			if (mooc_mb_view!=null){
				mooc_mb_view.notifyDidRefresh();
			}
			break;
			
		case 2://上拉加载
			if (errorCode==0){
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)param[1];
				// Rows are appended behind those already shown, and notifyDidMore releases the
				// pull view on success and failure alike.
				loadDate(list);
				adapter.notifyDataSetChanged();
				if (mooc_mb_view!=null){
					mooc_mb_view.notifyDidMore();
				}
			}
			else{
				// The page was not loaded, so the next onMore asks for it again.
				page_num=page_num-1;
				if (mooc_mb_view!=null){
					mooc_mb_view.notifyDidMore();
				}
				if (errorCode==-1){
					Toast.makeText(this, "暂无最新数据!", 5000).show();
				}
				else{
					if(errorCode==-2){
						Toast.makeText(this, "网络不给力哦!", 5000).show();
					}
					else{
						if(errorCode==-3){
							Toast.makeText(this, "网络不给力哦!", 5000).show();
						}
					}
				}
			}
			break;
		// Cases 5 to 8 read only the first map: "post" equal to "ok" means success and "index" is
		// the row position passed to the adapter; otherwise the "post" text itself is shown. Case
		// 5 calls Change_up with false and case 6 with true.
		case 5:
			List<HashMap<String, Object>> state5 = (List<HashMap<String, Object>>)param[1];
			if(state5!=null && state5.get(0).get("post").equals("ok")){
				Toast.makeText(MURP_Mooc_List.this, "踩楼成功！", 5000).show();
				if (adapter != null){
					adapter.Change_up(Integer.parseInt(state5.get(0).get("index").toString()), false);
					adapter.notifyDataSetChanged();
				}
			}
			else{
				Toast.makeText(MURP_Mooc_List.this, state5.get(0).get("post").toString(), 5000).show();
			}
			break;
			
		case 6:
			List<HashMap<String, Object>> state6 = (List<HashMap<String, Object>>)param[1];
			if(state6!=null && state6.get(0).get("post").equals("ok")){
				Toast.makeText(MURP_Mooc_List.this, "顶贴成功！", 5000).show();
				if (adapter != null){
					adapter.Change_up(Integer.parseInt(state6.get(0).get("index").toString()), true);
					adapter.notifyDataSetChanged();
				}
			}
			else{
				Toast.makeText(MURP_Mooc_List.this, state6.get(0).get("post").toString(), 5000).show();
			}
			break;
		// Cases 7 and 8 make the same Change_Attention call and differ only in the success toast.
		case 7:
			List<HashMap<String, Object>> Attention = (List<HashMap<String, Object>>)param[1];
			if(Attention!=null && Attention.get(0).get("post").equals("ok")){
				Toast.makeText(MURP_Mooc_List.this, "关注成功！", 5000).show();
				if (adapter != null){
					adapter.Change_Attention(Integer.parseInt(Attention.get(0).get("index").toString()));
					adapter.notifyDataSetChanged();
				}
			}
			else{
				Toast.makeText(MURP_Mooc_List.this, Attention.get(0).get("post").toString(), 5000).show();
			}
			break;
		case 8:
			List<HashMap<String, Object>> CancelAttention = (List<HashMap<String, Object>>)param[1];
			if(CancelAttention!=null && CancelAttention.get(0).get("post").equals("ok")){
				Toast.makeText(MURP_Mooc_List.this, "取消关注成功！", 5000).show();
				if (adapter != null){
					adapter.Change_Attention(Integer.parseInt(CancelAttention.get(0).get("index").toString()));
					adapter.notifyDataSetChanged();
				}
			}
			else{
				Toast.makeText(MURP_Mooc_List.this, CancelAttention.get(0).get("post").toString(), 5000).show();
			}
			break;
		default:
			break;
		}
		isrefresh=false;
	}
}
