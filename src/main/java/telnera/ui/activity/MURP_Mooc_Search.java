/*
 * Searches forum posts by keyword, either by title or by author, and shows the results in a
 * pull-to-refresh list. The search button, a pull-down and a scroll to the bottom each build a
 * parameter map of page_num, keyword and search_type, then queue a MURP_Task with
 * MURP_Main_Service. Results come back through refresh(Object...): its first argument picks the
 * handling case, its second carries the rows, and the static errorCode gives the outcome. The
 * static isrefresh flag is set when a request is sent and cleared at the end of every refresh
 * call, and the search button sends nothing while it is set.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import telnera.ui.adapter.MURP_Mooc_List_Pull_Down_Adapter;
import telnera.ui.adapter.MURP_Mooc_List_Search_Adapter;
import telnera.ui.view.MURP_Mooc_List_Pull;
import telnera.util.custom.Custom_Time_Tool;
import telnera.util.custom.MURP_Model_Mooc_List;
import telnera.util.custom.MURP_Progress_Dialog;

/**
 * Added to MURP_Main_Service.allActivity in onCreate and removed in onDestroy. MURP_Task.className
 * is set to this screen's name in onCreate and again in onResume.
 */
public class MURP_Mooc_Search extends Activity implements IMurpActivity,
		MURP_Mooc_List_Pull.OnPullDownListener,AdapterView.OnItemClickListener{

	private MURP_Mooc_List_Search_Adapter adapter; 
	private ListView mListView;
	private ImageView mooc_search;
	private MURP_Mooc_List_Pull mooc_search_view;
	private MURP_Progress_Dialog pd;//圈圈等待
	private TextView murp_mooc_search_title_bar_text;//搜索主题
	private Button murp_mooc_search_title_bar_back;//返回一页上一层
	/**
	 * Static, so its value is shared across instances. It is true from sending a task until
	 * refresh() returns, and only the search button checks it.
	 */
	public static boolean isrefresh=false;
	/**
	 * Read by refresh() to choose between success (0) and the -1, -2 and -3 branches; this class
	 * never assigns it.
	 */
	public static int errorCode;
	/**
	 * Page of the most recent request, starting at 1. Button search and pull-down reset it to 1,
	 * onMore raises it by one, and a failed more-load in refresh() lowers it again.
	 */
	private int page_num=1;//获取对应的数据
	/**
	 * Compared for equality in onMore: with page_num 3 and page_counts 3, no further request is
	 * sent.
	 */
	public static int page_counts;//总页数
	private EditText murp_mooc_search_text;//编辑框
	//筛选列表 
	private TextView textView;//筛选列表 
	private RelativeLayout murp_mooc_search_main_spinnerid;//筛选列表加载框 
	/**
	 * Order matters: showWindow maps position 0 to search_type "title" and position 1 to
	 * "author_id".
	 */
	private ArrayList<String> list;//显示的是标题搜索还是作者搜索
	private ListView listView;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private MURP_Mooc_List_Pull_Down_Adapter adapterpop;
	
	/**
	 * Sent as the search_type parameter of every request, so a change only affects the next one.
	 */
	private String search_type;//筛选列
	/**
	 * 进入页面后-初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_mooc_search);

		//top
		murp_mooc_search_title_bar_text=(TextView)findViewById (R.id.murp_mooc_search_title_bar_text);
		murp_mooc_search_title_bar_text.setText("搜索帖子");
		
		murp_mooc_search_title_bar_back=(Button)findViewById(R.id.murp_mooc_search_title_bar_back);
		murp_mooc_search_title_bar_back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();					
			}
		});
		MURP_Main_Service.allActivity.add(this);
		// The static isrefresh may still be true from an earlier instance, which would block the
		// search button, so it is reset here along with the page.
		page_num=1;//起始页面标记
		MURP_Task.className = "MURP_Mooc_Search";//模块标记
		isrefresh=false;
		
		//筛选列表
		textView=(TextView) findViewById(R.id.murp_mooc_search_main_text);
		list=new ArrayList<String>();
		list.add("标题");
		list.add("作者");
		adapterpop=new MURP_Mooc_List_Pull_Down_Adapter(MURP_Mooc_Search.this,list);
		// The label starts on the first entry, which matches the default search_type "title" set
		// below.
		textView.setText((CharSequence) adapterpop.getItem(0));
		murp_mooc_search_main_spinnerid=(RelativeLayout) findViewById (R.id.murp_mooc_search_main_spinnerid);
		murp_mooc_search_main_spinnerid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		
		search_type="title";//默认为搜索查询类型-标题
		
		murp_mooc_search_text=(EditText)findViewById (R.id.murp_mooc_search_text);
		mooc_search=(ImageView)findViewById(R.id.murp_mooc_search_main_searchBut);
		mooc_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyword=murp_mooc_search_text.getText().toString();
				// An empty keyword shows a toast and sends nothing, leaving isrefresh unchanged. A
				// keyword of only spaces is not empty and is sent.
				if((keyword==null)||(keyword.equals("")))
				{
					Toast.makeText(MURP_Mooc_Search.this, "请输入搜索关键字!", 5000).show();
					return;
				}
				
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(murp_mooc_search_text.getWindowToken(), 0);
				if(isrefresh==false)
				{
					page_num=1;//起始页面标记
					
					/**
					 * 加入等待圈圈特效
					 */
					if(pd==null){
						pd = new MURP_Progress_Dialog(MURP_Mooc_Search.this);
					}		
					pd.setMessage("搜索中，请稍后！");
					pd.show();

					// All values are strings, so page 1 is sent as "1".
					HashMap<String, String> tparam = new HashMap<String, String>();
					tparam.put("page_num", Integer.toString(page_num));
					tparam.put("keyword", keyword);
					tparam.put("search_type", search_type);
					MURP_Task task = new MURP_Task(
							MURP_Task.mURPTask_MOOC_SEARCH, tparam);
					MURP_Main_Service.newTask(task);
					isrefresh = true;
				}
			}
		});
	
			// The pull list is looked up and this activity becomes its pull listener. The list
			// adapter and item click listener are only set up later, by the first non-empty
			// first-page result in refresh().
			if(mooc_search_view==null)
			{
				mooc_search_view = (MURP_Mooc_List_Pull) findViewById(R.id.new_search_view);
				mooc_search_view.setOnPullDownListener(this);
			}else
			{
				if(adapter!=null)
					adapter.clean();
			}
	}
	/**
	 * 每个item项的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The clicked position indexes straight into the adapter's rows, and each field of that
		// row is copied into the intent for the content screen.
		MURP_Model_Mooc_List mooc = (MURP_Model_Mooc_List) adapter.getItem(position);
		Intent intent = new Intent(MURP_Mooc_Search.this,
				telnera.ui.activity.MURP_Mooc_Content.class);
		// Records a click under this key before the content screen is started.
		MURP_Click_Sum.Insert_Click("s_school_news_click", MURP_Mooc_Search.this);
		intent.putExtra("comment_thread_id", mooc.comment_thread_id);
		intent.putExtra("title", mooc.title);
		intent.putExtra("author_username", mooc.author_username);
		// created_at is formatted through Custom_Time_Tool before it is passed on, unlike the
		// other fields.
		intent.putExtra("created_at", Custom_Time_Tool.getStandardDate(mooc.created_at));
		intent.putExtra("first_pic", mooc.first_pic);
		intent.putExtra("course_url", mooc.course_url);
		intent.putExtra("comment_count", mooc.comment_count);
		intent.putExtra("down_count", mooc.down_count);
		intent.putExtra("up_count", mooc.up_count);
		intent.putExtra("author_id", mooc.author_id);
		intent.putExtra("course_id", mooc.course_id);
		intent.putExtra("course_name", mooc.course_name);
		intent.putExtra("followed", mooc.followed);
		intent.putExtra("done", mooc.done);
		intent.putExtra("commented", mooc.commented);
		
		startActivity(intent);		
	}
	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// Reads the current text, so a keyword edited since the last search is used for the
		// refreshed page 1.
		String keyword=murp_mooc_search_text.getText().toString();
		if((keyword==null)||(keyword.equals("")))
		{
			Toast.makeText(this, "请输入搜索关键字!", 5000).show();
			return;
		}
		page_num=1;//起始页面标记
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("page_num", Integer.toString(page_num));
		tparam.put("keyword", keyword);
		tparam.put("search_type", search_type);
		MURP_Task task = new MURP_Task(
				MURP_Task.mURPTask_MOOC_SEARCH_REFRESH, tparam);
		MURP_Main_Service.newTask(task);
		isrefresh = true;
	}
	/**
	 * 底部 滚动加载数据
	 */
	@Override
	public void onMore() {
		// Once the last page is reached, the pull view is told the more-load finished so it leaves
		// its loading state, and no task is sent. For example, page_counts 5 with page_num 4
		// requests page 5, and the next scroll stops here.
		if(page_num==page_counts)
		{
			Toast.makeText(this, "当前已经是最后一页!", 2000).show();
			if(mooc_search_view!=null)
			{
				mooc_search_view.notifyDidMore();
			}
			return;
		}
		
		String keyword=murp_mooc_search_text.getText().toString();
		if((keyword==null)||(keyword.equals("")))
		{
			Toast.makeText(this, "请输入搜索关键字!", 5000).show();
			return;
		}
		
		// page_num advances when the request is sent, not when the result arrives; a failed load
		// moves it back in refresh().
		page_num=page_num+1;//起始页面标记
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("page_num", Integer.toString(page_num));
		tparam.put("keyword", keyword);
		tparam.put("search_type", search_type);
		MURP_Task task = new MURP_Task(
				MURP_Task.mURPTask_MOOC_SEARCH_MORE, tparam);
		MURP_Main_Service.newTask(task);
		isrefresh = true;
	}
	
	/**
	 * 完成刷新消息
	 * @param param
	 */
	@Override
	public void refresh(Object... param) {
		// Dismissed for every result type, including vote and follow results that never showed it.
		if (pd != null) {
			pd.dismiss();
		}
		
		// param[0] is unboxed to an int and selects the case below.
		int index=(Integer) param[0];
		switch(index)
		{	
		// Failure result. Without a pull list, the whole screen is replaced by the connection
		// layout with an error text and a retry button. Otherwise only the pull view's loading
		// state ends. In both paths the generic failure toast follows.
		case -100:
		{
			if(mooc_search_view==null)
			{
				// After this call the views found in onCreate, such as the search box, are no
				// longer on screen, so the title fields are pointed at the new layout's ids.
				setContentView(R.layout.murp_mooc_connect_title);
				RelativeLayout bar=(RelativeLayout) findViewById(R.id.murp_mooc_connect_title_bar);
				bar.setVisibility(View.VISIBLE);
				murp_mooc_search_title_bar_text=(TextView)findViewById(R.id.murp_mooc_connect_title_bar_text); 
				murp_mooc_search_title_bar_text.setText("搜索帖子");
				murp_mooc_search_title_bar_back=(Button)findViewById(R.id.murp_mooc_connect_title_bar_back);
				murp_mooc_search_title_bar_back.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();					
					}
				});
				//在布局文件中设置progress不显示，将text设为失败
				ProgressBar progress=(ProgressBar) findViewById(R.id.murp_mooc_connect_title_content_progress);
				progress.setVisibility(View.GONE);//使不可视
				TextView t=(TextView) findViewById(R.id.murp_mooc_connect_title_content_text);
				t.setText("获取数据失败");
				//设置刷新按钮可见
				Button b=(Button) findViewById(R.id.murp_mooc_connect_title_content_refresh);
				b.setVisibility(View.VISIBLE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// init() has an empty body here, so the retry button only sets the
						// connection layout again.
						init();//抽出固定的初始化控件
						setContentView(R.layout.murp_mooc_connect_title);						
					}					
				});
			}else
			{
				mooc_search_view.notifyDidLoad();
				Toast.makeText(this, "您的网络不给力哦!", 5000).show();
			}
			Toast.makeText(this, "获取数据失败,请稍后再试!", 2000).show();
		}
		break;
		// First-page result, from a button search or passed on by case 1.
		case 0:
		{
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
			if(errorCode==0)
			{
				// With zero rows only a toast is shown, and any earlier adapter and rows stay as
				// they were.
				if(list.size()==0)//0条记录
				{
					Toast.makeText(this, "没有搜索到相关的帖子哦，更换关键字再次尝试！", 5000).show();
				}else{
					// Every non-empty first page gets a fresh adapter, after the old one is
					// cleared.
					if(adapter!=null)
					   adapter.clean();
					mListView=mooc_search_view.getListView();
					adapter=new MURP_Mooc_List_Search_Adapter(this,mListView);
					mListView.setAdapter(adapter);				
					mListView.setOnItemClickListener(this);
					
					mListView.setDivider(null);
					mListView.setDividerHeight(3);

					// Fully transparent ARGB, so the list keeps its own background while
					// scrolling.
					mListView.setCacheColorHint(Color.parseColor("#00000000"));
					
					// Auto-fetch is turned off while the rows load, then turned on only when the
					// page has at least 10 rows. For example, 7 rows leave bottom loading off and
					// 10 rows turn it on.
					mooc_search_view.enableAutoFetchMore(false, 0);//true代表继续获取数据，false代表不获取数据
					mooc_search_view.notifyDidLoad();

					loadDate(list);

					if(list.size() >= 10)
						mooc_search_view.enableAutoFetchMore(true, 1);
					else
						mooc_search_view.enableAutoFetchMore(false, 0);//true代表继续获取数据，false代表不获取数据
					mooc_search_view.notifyDidLoad();					
				}
				if(adapter!=null)
					adapter.notifyDataSetChanged();

			}else
			{
				if(mooc_search_view==null)
				{
					setContentView(R.layout.murp_mooc_connect_title);
					//在布局文件中设置progress不显示，将text设为失败
					ProgressBar progress=(ProgressBar) findViewById(R.id.murp_mooc_connect_title_content_progress);
					progress.setVisibility(View.GONE);//使不可视
					TextView t=(TextView) findViewById(R.id.murp_mooc_connect_title_content_text);
					// Only -1, -2 and -3 change the text; any other nonzero code keeps the
					// layout's own text.
					if(errorCode==-1)
					{
						t.setText("暂无相关数据");
					}
					if(errorCode==-2)
					{
						t.setText("获取数据失败");
					}
					if(errorCode==-3)
					{
						t.setText("您的网络不给力哦");
					}					
					//设置刷新按钮可见
					Button b=(Button) findViewById(R.id.murp_mooc_connect_title_content_refresh);
					b.setVisibility(View.VISIBLE);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							init();//抽出固定的初始化控件
							setContentView(R.layout.murp_mooc_connect_title);						
						}					
					});
				}else
				{
					mooc_search_view.notifyDidLoad();
					Toast.makeText(this, "您的网络不给力哦!", 5000).show();
				}
			}
		}
		break;
		// Pull-down result. A successful page replaces all current rows.
		case 1:
			if(errorCode==0 && adapter==null)
			{
				// A pull before any button search: shown as a first search, which builds the list.
				refresh(0, param[1]);
			}else if(errorCode==0)
			{
				@SuppressWarnings("unchecked")
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];			    
				// This branch uses adapter and mListView directly, which the first branch or a
				// successful index-0 result has created.
				adapter.clean();
				
				loadDate(list);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Unlike case 0, auto-fetch is turned on here whatever the row count.
				mooc_search_view.enableAutoFetchMore(true, 1);//true代表继续获取数据，false代表不获取数据
			}else if(errorCode==-1)
			{
				//暂无数据，没有筛选条件
			}else if(errorCode==-2)
			{
				Toast.makeText(this, "您的网络不给力哦!",5000).show();
			}else if(errorCode==-3)
			{
				Toast.makeText(this, "您的网络不给力哦!",5000).show();
			}
			// The pull view is told the refresh finished after success and after every error code.
			if(mooc_search_view!=null)
			{
			     mooc_search_view.notifyDidRefresh();
			}
			break;
		// Rows are appended to the adapter built by an earlier first-page result.
		case 2:
			if(errorCode==0)
			{
				@SuppressWarnings("unchecked")
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
				loadDate(list);
				adapter.notifyDataSetChanged();
				if(mooc_search_view!=null)
			       	mooc_search_view.notifyDidMore();
			}else
			{
				// Example: onMore raised the page from 2 to 3 and the load failed, so it returns
				// to 2 and the next bottom scroll asks for page 3 again.
				page_num=page_num-1;//此页未取到，下次再取
				if(mooc_search_view!=null)
			      	mooc_search_view.notifyDidMore();
				if (errorCode == -1) {
					Toast.makeText(this, "暂无最新数据!", 5000).show();
				} else if (errorCode == -2) {
					Toast.makeText(this, "网络不给力哦!", 5000).show();
				}else if(errorCode==-3){
					Toast.makeText(this, "网络不给力哦!", 5000).show();
				}
			}
			break;
		
		// Result of a vote. The first row's "post" value "ok" means success, and its "index" gives
		// the adapter row to update; any other "post" value is itself shown as the message. Cases
		// 6 to 8 follow the same pattern.
		case 5:
			 @SuppressWarnings("unchecked")
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)param[1];
			 if(list!=null && list.get(0).get("post").equals("ok"))
			 {
				 Toast.makeText(this, "踩楼成功！", 5000).show(); 
				 if(adapter!=null)
				 {
					 adapter.Change_up(Integer.parseInt(list.get(0).get("index").toString()),false);
					 adapter.notifyDataSetChanged();
				 }					 
			 }else
			 {
				 Toast.makeText(this, list.get(0).get("post").toString(), 5000).show(); 
			 }
			 break;
		// The same as case 5, but passes true to Change_up.
		case 6:
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> aList = (List<HashMap<String, Object>>)param[1];
			 if(aList!=null && aList.get(0).get("post").equals("ok"))
			 {
				 Toast.makeText(this, "顶贴成功！", 5000).show(); 
				 if(adapter!=null)
				 {
					 adapter.Change_up(Integer.parseInt(aList.get(0).get("index").toString()),true);
					 adapter.notifyDataSetChanged();
				 }					 
			 }else
			 {
				 Toast.makeText(this, aList.get(0).get("post").toString(), 5000).show(); 
			 }
			 break;
		// Follow and unfollow (case 8) both call Change_Attention with only the row index.
		case 7:
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> Attention = (List<HashMap<String, Object>>) param[1];
			if (Attention != null && Attention.get(0).get("post").equals("ok")) {
				Toast.makeText(this, "关注成功！", 5000).show();
				if (adapter != null) {
					adapter.Change_Attention(Integer.parseInt(Attention.get(0).get("index").toString()));
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, Attention.get(0).get("post").toString(), 5000).show();
			}
			break;
		case 8:
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> CancelAttention = (List<HashMap<String, Object>>) param[1];
			if (CancelAttention != null && CancelAttention.get(0).get("post").equals("ok")) {
				Toast.makeText(this, "取消关注成功！", 5000).show();
				if (adapter != null) {
					adapter.Change_Attention(Integer.parseInt(CancelAttention.get(0).get("index").toString()));
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, CancelAttention.get(0).get("post").toString(), 5000).show();
			}
			break;
		default:
			break;
		}
		// Cleared for every index, including unknown ones, so any result unblocks the search
		// button.
		isrefresh = false;//改变刷新新状态
	}	
	
	
	/**
	 * Empty body; it is called from onResume and from the retry buttons in refresh().
	 */
	@Override
	public void init()
	{
		
	}
	
	/**
	 * 载入数据
	 */
	public void loadDate(List<HashMap<String, Object>> list) {
		if(list!=null)
		{
			for (int i = 0; i < list.size(); i++) {
				adapter.addItem(list.get(i).get("body").toString(), list.get(i).get("author_username").toString(), 
						list.get(i).get("last_activity_at").toString(), list.get(i).get("title").toString(),
						list.get(i).get("created_at").toString(),list.get(i).get("commentThread_url").toString(),
						list.get(i).get("comment_count").toString(),list.get(i).get("down_count").toString(),
						list.get(i).get("course_id").toString(),list.get(i).get("course_url").toString(),
						list.get(i).get("author_id").toString(),list.get(i).get("comment_thread_id").toString(),
						list.get(i).get("type").toString(),list.get(i).get("first_pic").toString(),
						list.get(i).get("up_count").toString(),list.get(i).get("course_name").toString(),
						Integer.parseInt(list.get(i).get("isread").toString()),Boolean.parseBoolean(list.get(i).get("followed").toString()),
						list.get(i).get("done").toString(),list.get(i).get("first_comment").toString(),
						list.get(i).get("first_comment_owner").toString(),Boolean.parseBoolean(list.get(i).get("commented").toString()),
						list.get(i).get("comment_owner_umcid").toString(),list.get(i).get("comment_created_at").toString());
			}
		}
	}
	
	/**
	 * 回到页面时重新标记模块
	 */
	@Override
	protected void onResume() {	
		super.onResume();
		init();
		// className is a static shared value; setting it on every resume restores this screen's
		// name if it changed while the screen was away.
		MURP_Task.className = "MURP_Mooc_Search";//模块标记
	}
	/**
	 * 点击后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; onDestroy then unregisters it. false is returned for every
		// key, so default key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();	
		}
		return false;
	}

    /**
     * Builds a new popup on each click. Its width is the selector's plus 50 px, and it is shifted
     * left by half the difference so it sits centred under the selector: a 200 px selector gives a
     * 250 px popup at x offset -25.
     */
    public void showWindow(View v){

          //加载布局
          layout = (LinearLayout) LayoutInflater.from(MURP_Mooc_Search.this).inflate(R.layout.murp_mooc_list_title_spineer,null);
          listView=(ListView)layout.findViewById(R.id.mooc_list_title_spineer_listView);
          listView.setAdapter(adapterpop);
          popupWindow=new PopupWindow(v);

          //设置窗口的大小
          popupWindow.setWidth(murp_mooc_search_main_spinnerid.getWidth()+50);
          popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
          //设置背景
          popupWindow.setBackgroundDrawable(new BitmapDrawable());
          popupWindow.setOutsideTouchable(true);
          popupWindow.setFocusable(true);
          popupWindow.setContentView(layout);
          popupWindow.showAsDropDown(v, -(popupWindow.getWidth()- murp_mooc_search_main_spinnerid.getWidth())/2, 0);
          //选择筛选类型
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> arg0, View arg1, int position,
        		  long arg3) {
        	  // The choice only changes the label and search_type for the next request; the
        	  // results already shown are not fetched again.
        	  textView.setText(list.get(position));
        	  popupWindow.dismiss();
        	  switch(position)
        	 {
        	 case 0:
        		 search_type="title";
        		 break;
        	 case 1:
        		 search_type="author_id";
        		 break;
        	 default:
        		 break;
        	 }
          }
        });
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this screen out of MURP_Main_Service.allActivity, undoing the add in onCreate.
		MURP_Main_Service.allActivity.remove(this);
		finish();
	}

	
}
