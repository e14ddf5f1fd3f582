/*
 * Shows the user's conversation list, mixing group chats and private chats, and keeps it in sync
 * with the local SQLite store and the XMPP connection. init reads page 1 from local storage and
 * passes it to refresh with code 0. If local storage is empty, it asks the network through
 * MURP_Interflow_Get.GroupGet, but only while the XMPP connection is up. refresh is the single
 * entry point for results: -100 network error, 0 first or full load, 1 update after a pull, 2
 * re-login prompt. Row 0 of the list is a header row that checks the connection, so adapter
 * indexes are list positions minus one.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.Custom_Test;
import telnera.communication.Constants;
import telnera.communication.NotificationService;
import telnera.communication.ServiceManager;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.db.MURP_Click_Sum;
import telnera.db.MURP_SQLite_Helper;
import telnera.db.MURP_Save_Content;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Auto_Meg_Service;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Interflow_Adapter;
import telnera.ui.view.MURP_Interflow_Pull;
import telnera.ui.view.Scroll_Over_List_View;
import telnera.util.custom.MURP_Model_Group;
import telnera.util.custom.MURP_Net_State;
import telnera.util.local.MURP_Interflow_Get_List;
import telnera.util.network.MURP_Interflow_Get;

/**
 * Acts as the pull-down, row-click and long-press listener for its own list; onMore and LongClick
 * have empty bodies, so only refresh and clicks do work.
 */
public class MURP_Interflow extends Activity implements IMurpActivity,
		MURP_Interflow_Pull.OnPullDownListener, AdapterView.OnItemClickListener,
		Scroll_Over_List_View.LongListener {

	private MURP_Interflow_Pull Interflow_Pull_View; // 下拉刷新
	private ListView mListView;
	/**
	 * Page number sent with every group request; reList resets it to 1 and this class never
	 * advances it.
	 */
	public static Integer groupnowpage = 1;
	/**
	 * Read by refresh cases 0 and 1 together with the list; the texts shown map -1 to no data, -2
	 * to fetch failure and -3 to poor network, and only 0 lets data be shown.
	 */
	public static int errorCode = 0; // 接口取数据返回错误码，0为成功
	/**
	 * Stays null until refresh case 0 first receives a non-empty list, which is why clicks and
	 * case 1 test it for null.
	 */
	private MURP_Interflow_Adapter adapter;
	/**
	 * Built together with the list layout in refresh case 0; onResume re-attaches this activity as
	 * its listener only once it exists.
	 */
	private Scroll_Over_List_View sv;
	/**
	 * Used to cancel notification id 1 when a group chat is opened and id 0 when a private chat is
	 * opened.
	 */
	private NotificationManager messageNotificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先显示标题
		setContentView(R.layout.murp_school_connect_title);
		messageNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Registers this screen in the shared activity list; onDestroy removes it, so the two must
		// stay paired.
		MURP_Main_Service.allActivity.add(this);
		// onResume also calls init, so on first start init runs twice: once here and once when the
		// activity resumes.
		init();
	}

	@Override
	public void init() {
		// -1 marks the download setting as not yet loaded; it is parsed from saved content once,
		// and Integer.parseInt throws if the saved value is not numeric.
		if (MURP_Task.ISDOWNLOAD == -1) {
			MURP_Task.ISDOWNLOAD = Integer.parseInt(MURP_Save_Content
					.getisDownload(this));
		}
		{ // 初始化网络类型
			// Recomputed on every init: ISWIFI is 0 on wifi and 1 on any other connection or none.
			if (MURP_Net_State.isWifiActive(MURP_Interflow.this)) { // wifi
				MURP_Task.ISWIFI = 0;
			} else { // 非wifi
				MURP_Task.ISWIFI = 1;
			}
		}
		// 获取本地数据
		List<HashMap<String, Object>> list_local = MURP_Interflow_Get_List
				.group_get_local(1, MURP_Interflow.this);

		// A null or empty local page triggers the network path; otherwise the local rows go
		// straight to refresh with code 0, the same path as a first network load.
		if (list_local == null || list_local.isEmpty()) {
			// 本地无数据，查网络
			if (Constants.xmppManager != null
					&& XmppConnection.getConnectionS() != null
					&& XmppConnection.getConnectionS().isConnected()) // 登录成功
			{
				MURP_Interflow_Get.GroupGet(MURP_Main_Service.umcid,
						groupnowpage, this);
			} else {
				// Interflow_Pull_View is null until the list layout exists, so these calls are
				// skipped while the loading title layout is still showing.
				if(Interflow_Pull_View!=null)
					Interflow_Pull_View.notifyDidRefresh();
			}
			if(Interflow_Pull_View!=null)
				Interflow_Pull_View.refresh();
		} else {
			// 有数据
			refresh(0, list_local);
		}
	}

	@SuppressWarnings("unchecked")
	public void loadDate(List<HashMap<String, Object>> list) {
		// A null list adds nothing; the adapter must already exist, which refresh case 0 ensures
		// before its own call.
		if (list != null) {
			{
				// Kept outside the loop so the catch can log the username of the row that failed.
				// Each key read with toString must be present, or the loop stops there and keeps
				// the rows added before it.
				String last_userName = "";
				try {
					for (int i = 0; i < list.size(); i++) {
						Object userName = list.get(i).get("username");
						last_userName = userName == null ? "" : userName.toString();
						// Avatar URL is the saved uip plus "head/" plus bid plus ".jpg"; for bid
						// 12 that is <uip>head/12.jpg. A missing username becomes an empty string.
						adapter.addItem(
								list.get(i).get("bid").toString(),
								list.get(i).get("bname").toString(), list.get(i)
										.get("intr").toString(), list.get(i)
										.get("btype").toString(), list.get(i)
										.get("counts").toString(), list.get(i)
										.get("type").toString(), list.get(i)
										.get("msgcount").toString(),
								MURP_Save_Login_Data.getUip(this) + "head/"
										+ list.get(i).get("bid").toString()
										+ ".jpg", last_userName);
					}
				} catch (Exception e) {
					Custom_Test.Log("loadDate", last_userName, -1);
				}
			}
		}
	}

	public static void reList()
	{

		// Static, so it can run without an instance: it resets paging to 1 and queues a GROUP_GET
		// task carrying that page on the main service.
		groupnowpage = 1;
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", groupnowpage);
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_GROUP_GET, tparam);
		MURP_Main_Service.newTask(task);
	}

	public static void reIntList(Context con) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the current one each time it comes to the front.
		MURP_Task.className = "MURP_Interflow";
		// NETWORKERROR is false when checkNet fails and true otherwise; onRefresh, onItemClick and
		// refresh repeat the same assignment before they use the flag.
		if (!MURP_Net_State.checkNet(this)) {
			MURP_Task.NETWORKERROR = false; // 无网络连接
		} else {
			MURP_Task.NETWORKERROR = true; // 有网络连接
		}
		// sv exists only after refresh case 0 has built the list layout.
		if (sv != null)
			sv.setOnPullDownListener(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// Removed from the shared list before finishing, matching the add in onCreate.
		MURP_Main_Service.allActivity.remove(this);
		MURP_Interflow.this.finish();
		super.onDestroy();
	}

	/**
	 * Pull-down handler with three steps. With no network it opens system settings. With a network
	 * but no XMPP session it restarts the messaging services. It then fetches only if connected;
	 * otherwise it just ends the pull indicator.
	 */
	public void onRefresh() {
		if (!MURP_Net_State.checkNet(this)) {
			MURP_Task.NETWORKERROR = false; // 无网络连接
		} else {
			MURP_Task.NETWORKERROR = true; // 有网络连接
		}
		if (!MURP_Task.NETWORKERROR)
		{
			// API 11 and above open the general settings screen; API 10 and below open the
			// wireless settings screen.
			if (Build.VERSION.SDK_INT > 10) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
		// 重连
		else if (!XmppConnection.isconnection
				|| XmppConnection.getConnectionS() == null)
		{
			Toast.makeText(this, "连接中,请稍后", 5000).show();
			// Reconnect order: stop NotificationService, start the auto-message service unless
			// isrunmsg says it runs, then start ServiceManager with the app icon.
			stopService(NotificationService.getIntent());
			if (!MURP_Auto_Meg_Service.isrunmsg) {
				// 启动自动接收消息Service
				Intent itmsg = new Intent(MURP_Auto_Meg_Service.class.getName());
				startService(itmsg);
			}
			ServiceManager serviceManager = new ServiceManager(
					MURP_Interflow.this);
			serviceManager.setNotificationIcon(R.drawable.icon);
			serviceManager.startService();
		}
		// 获取网络数据
		if (XmppConnection.isconnection
				&& MURP_Net_State.checkNet(Constants.xmppManager.getContext())) // 登录成功
		{
			MURP_Interflow_Get.GroupGet(MURP_Main_Service.umcid, groupnowpage,
					this);
		} else {
			if (Interflow_Pull_View != null)
				Interflow_Pull_View.notifyDidRefresh();
		}
	}

	public void onMore() {
	}
	
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {

		if (adapter != null) {
			// 点击首行时检查网络并重连
			if (position == 0) {
					if (!MURP_Net_State.checkNet(this)) {
						MURP_Task.NETWORKERROR = false; // 无网络连接
					} else {
						MURP_Task.NETWORKERROR = true; // 有网络连接
					}
					if (!MURP_Task.NETWORKERROR)
					{
						if (Build.VERSION.SDK_INT > 10) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					} else if (Constants.xmppManager == null
							 || !Constants.xmppManager.isConnected())
					{						
						Toast.makeText(this, "连接中,请稍后", 5000).show();
						stopService(NotificationService.getIntent());

						if (!MURP_Auto_Meg_Service.isrunmsg) {
							// 启动自动接收消息Service
							Intent itmsg = new Intent(
									MURP_Auto_Meg_Service.class.getName());
							startService(itmsg);
						}
										
						ServiceManager serviceManager = new ServiceManager(
								MURP_Interflow.this);
						serviceManager.setNotificationIcon(R.drawable.icon);
						serviceManager.startService();
					}
			
			} else {
				// Skips the header row: tapping list position 3 reads adapter item 2.
				position -= 1;
				final MURP_Model_Group mModels = (MURP_Model_Group) adapter
						.getItem(position);

			// btype is parsed as an int and checked before type, so btype 4 opens the notices
			// screen whatever type says; a non-numeric btype throws here.
			if (Integer.parseInt(mModels.btype) == 4) {
				// 点击通知
				Intent intent = new Intent();
				intent.setClass(MURP_Interflow.this,
						MURP_School_Notice_All.class);
				startActivity(intent);
			} else if (mModels.type.equals("group")) {
				// 点击对话记录
				MURP_Click_Sum.Insert_Click("s_interflow_to_group",
						MURP_Interflow.this);

				// 清除接收的消息通知
				messageNotificationManager.cancel(1);
				adapter.SetList(position);
				try {
					// Zeroes the row's unread count and marks that group's messages read. A
					// non-numeric bid throws inside the try, so both updates are skipped but the
					// chat still opens.
					SQLiteDatabase db_read = MURP_SQLite_Helper
							.getMURPSQLiteReadableDb(MURP_Interflow.this);
					String sql = "update murp_groupbase set msgcount = 0  where bid = "
							+ Integer.parseInt(mModels.bid);
					db_read.execSQL(sql);

					SQLiteDatabase db_messagecontent = MURP_SQLite_Helper
							.getMURPSQLiteReadableDb(MURP_Interflow.this);
					sql = "update murp_messagecontent set isread=1 where groupid="
							+ mModels.bid.toString();
					db_messagecontent.execSQL(sql);
				} catch (Exception e) {
					Custom_Test.Log("当前页面群组回执报错 = ", e.toString());
				}

				// Reset before either group screen is started.
				MURP_Interflow_From_Group.isjoin = false;
				// A bid of 0 or below opens the member screen; for example bid "-5" goes there and
				// bid "7" opens the group screen.
				if (Integer.parseInt(mModels.bid) <= 0) {
					MURP_Click_Sum.Insert_Click(
							"s_interflow_School_group_member",
							MURP_Interflow.this);
					Intent intent = new Intent();
					intent.putExtra("mbid", mModels.bid);
					intent.putExtra("bname", mModels.bname);
					intent.putExtra("username", mModels.username);
					intent.setClass(MURP_Interflow.this,
							MURP_Interflow_From_Group_Member.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("mbid", mModels.bid);
					intent.putExtra("bname", mModels.bname);
					intent.putExtra("username", mModels.username);
					intent.setClass(MURP_Interflow.this,
							MURP_Interflow_From_Group.class);
					startActivity(intent);
				}
			} else {
				// 点击私信
				MURP_Click_Sum.Insert_Click("s_interflow_to_personal",
						MURP_Interflow.this);
				// Private chats clear notification 0, while groups clear notification 1.
				messageNotificationManager.cancel(0);
				try {
					SQLiteDatabase db_read = MURP_SQLite_Helper
							.getMURPSQLiteReadableDb(MURP_Interflow.this);
					String sql = "update murp_groupbase set msgcount = 0  where bid = "
							+ Integer.parseInt(mModels.bid);
					db_read.execSQL(sql);

					SQLiteDatabase db_messagecontent = MURP_SQLite_Helper
							.getMURPSQLiteReadableDb(MURP_Interflow.this);
					// Private chats are matched by sender id, outside the groups (groupid 0).
					sql = "update murp_messagecontent set isread=1 where groupid=0 and sendumcid="
							+ mModels.bid.toString();
					db_messagecontent.execSQL(sql);
				} catch (Exception e) {
					Custom_Test.Log("当前页面群组回执报错 = ", e.toString());
				}

				// The private screen receives the row's bid as mcid and its bname as cname, unlike
				// the mbid and bname extras passed to the group screens.
				adapter.SetList(position);
				Intent intent = new Intent();
				intent.putExtra("mcid", mModels.bid.toString());
				intent.putExtra("cname", mModels.bname);
				intent.setClass(MURP_Interflow.this,
						MURP_Interflow_From_Personal.class);
				startActivity(intent);

			}
			// Runs after every non-header tap, including the btype 4 notices case, and queues the
			// clean task with an empty parameter map.
			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			MURP_Task task = new MURP_Task(MURP_Task.mURPTask_UPDATA_INTERFLOW_CLEAN,
					tparam);
			MURP_Main_Service.newTask(task);
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to promptExit, so the default finish never runs from this
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURP_Main_Service.promptExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * param[0] must be an Integer code; param[1] is the list for codes 0 and 1 and the message
	 * prefix for code 2. Unknown codes only update NETWORKERROR.
	 */
	public void refresh(Object... param) {
		if (!MURP_Net_State.checkNet(this)) {
			MURP_Task.NETWORKERROR = false; // 无网络连接
		} else {
			MURP_Task.NETWORKERROR = true; // 有网络连接
		}
		int judge = (Integer) param[0];
		switch (judge) {
		case -100:// 网络连接出错
			// A null pull view means the list was never built, so the whole screen becomes the
			// error layout with a retry button; otherwise the list stays and only toasts appear.
			// Both paths then show a second toast.
			if (Interflow_Pull_View == null)// 判断是本地访问  还是网络访问
			{
				// 获取数据错误
				setContentView(R.layout.murp_school_connect_title);
				ProgressBar pressBar = (ProgressBar) MURP_Interflow.this
						.findViewById(R.id.murp_connect_title_content_progress);
				pressBar.setVisibility(View.GONE);

				TextView textView = (TextView) MURP_Interflow.this
						.findViewById(R.id.murp_connect_title_content_text);
				textView.setText("获取数据失败");

				// 刷新按钮
				Button btnCoin = (Button) MURP_Interflow.this
						.findViewById(R.id.murp_connect_title_content_refresh);
				btnCoin.setVisibility(View.VISIBLE);
				btnCoin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Retry restores the loading layout and reruns init; the pull view is
						// still null, so init skips its pull view calls.
						setContentView(R.layout.murp_school_connect_title);
						MURP_Interflow.this.init();
					}
				});
			} else {
				if (Interflow_Pull_View != null)
					Interflow_Pull_View.notifyDidLoad();
				Toast.makeText(this, "网络不给力哦!", 5000).show();
			}
			Toast.makeText(this, "获取数据失败,请稍后再试", 2000).show();
			break;
		case 0: // 第一次页面接口取值,直接setcontentview
				// 获取一页数据
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
			
			if (errorCode == 0 && list != null && list.size() > 0) {
				// One-time setup of the list layout, adapter and listeners; later code-0 calls
				// reuse them and only reload the rows.
				if (Interflow_Pull_View == null) {
					setContentView(R.layout.murp_interflow_layout);
					// 下拉刷新
					Interflow_Pull_View = (MURP_Interflow_Pull) findViewById(R.id.GroupInterflow_view);
					Interflow_Pull_View.setOnPullDownListener(this);
					// 获取到下拉刷新控件中的listview对象
					mListView = Interflow_Pull_View.getListView();
					mListView.setDivider(getResources().getDrawable(
							R.drawable.divider_horizontal_timeline));
					mListView.setDividerHeight(1);
					// A transparent cache color hint keeps the list from drawing a solid
					// background while it scrolls.
					mListView.setCacheColorHint(Color.parseColor("#00000000"));
					adapter = new MURP_Interflow_Adapter(
							MURP_Interflow.this, mListView);
					mListView.setAdapter(adapter);
					// 初始点击方法
					mListView.setOnItemClickListener(this);
					sv = new Scroll_Over_List_View(MURP_Interflow.this);
					sv.setOnPullDownListener(this);
					
					// 长按清空记录或删除
					mListView
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									// Same one-row header offset as in onItemClick; the header
									// row has no menu.
									if (position == 0)
										return false;
									final MURP_Model_Group mModels = (MURP_Model_Group) adapter
											.getItem(position - 1);

									if (mModels.type.equals("group")) {
										final String items[] = { "清空记录" };
										// The dialog uses getParent() as its context, so this
										// screen must be hosted inside a parent activity;
										// getParent() returns null otherwise.
										new AlertDialog.Builder(
												MURP_Interflow.this.getParent())
												.setTitle("请选择")
												.setItems(
														items,
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int which) {

																switch (which) {
																case 0:// 清空记录
																	SQLiteDatabase df_read = MURP_SQLite_Helper
																			.getMURPSQLiteReadableDb(MURP_Interflow.this
																					.getParent());
																	// Finds the group by name; if several rows share the
																	// name, the loop keeps the last bid. With two
																	// matching rows, the second row's bid is cleared.
																	String sql = "select * from murp_groupbase where bname = ?";
																	Cursor cs = df_read
																			.rawQuery(
																					sql,
																					new String[] { String.valueOf(mModels.bname) });
																	if (cs != null
																			&& cs.getCount() > 0) {
																		String delid = "";
																		cs.moveToFirst();
																		while (!cs.isAfterLast()) {
																			delid = cs
																					.getString(cs
																							.getColumnIndex("bid"));
																			cs.moveToNext();
																		}
																		// 标记内容为已删除
																		SQLiteDatabase db_write = MURP_SQLite_Helper
																				.getMURPSQLiteReadableDb(MURP_Interflow.this
																						.getParent());
																		// Group messages are flagged with ifdelete=1 rather
																		// than removed, and the summary is blanked in the
																		// table and in the in-memory row.
																		sql = "update murp_messagecontent set ifdelete=1 where groupid="
																				+ delid;
																		db_write.execSQL(sql);

																		sql = "update murp_groupbase set intr ='' where bid = "
																				+ delid;
																		db_write.execSQL(sql);
																		mModels.intr = "";
																	}
																	if (cs != null)
																		cs.close();
																	break;
																default:
																	break;
																}
																// Reloads from local storage, so the list is rebuilt
																// through refresh code 0 with the changed rows.
																MURP_Interflow.this
																		.init();
															}
														}).create().show();
									} else {
										final String items[] = { "清空记录", "删除" };
										new AlertDialog.Builder(
												MURP_Interflow.this.getParent())
												.setTitle("请选择")
												.setItems(
														items,
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int which) {
																SQLiteDatabase d_read = MURP_SQLite_Helper
																		.getMURPSQLiteReadableDb(MURP_Interflow.this
																				.getParent());
																String sq = "";
																// Passed as a bound parameter. Clearing removes
																// groupid-0 messages where either umcid or sendumcid
																// equals the bid; deleting also drops the friend row
																// that matches both bid and bname.
																String bid = String.valueOf(mModels.bid);
																switch (which) {

																case 0: // 清空记录
																	sq = "delete from murp_messagecontent where groupid = 0 and (umcid = ? or  sendumcid = ?)";
																	d_read.execSQL(sq, new Object[] { bid, bid });
																	sq = "update murp_friend set intr =' ' where bid = "
																			+ mModels.bid;

																	d_read.execSQL(sq);
																	mModels.intr = "";
																	break;
																case 1: // 删除
																	sq = "delete from murp_friend where bid = ? and bname = ?";
																	d_read.execSQL(sq, new Object[] { bid, String.valueOf(mModels.bname) });

																	sq = "delete from murp_messagecontent where groupid = 0 and (umcid = ? or sendumcid = ?)";
																	d_read.execSQL(sq, new Object[] { bid, bid });
																	break;
																default:
																	break;
																}
																MURP_Interflow.this
																		.init();
															}
														}).create().show();
									}
									// Handled, so the press does not also open the row.
									return true;
								}
							});
				}
				// Replaces the list contents on each call: it clears the adapter, reloads all rows
				// and resets the adapter before notifying.
				adapter.clean();
				loadDate(list);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (Interflow_Pull_View != null)
					Interflow_Pull_View.notifyDidLoad();
			} else {
				if (Interflow_Pull_View == null)// 判断是本地访问  还是网络访问
				{
					// 获取数据错误
					setContentView(R.layout.murp_school_connect_title);
					ProgressBar pressBar = (ProgressBar) MURP_Interflow.this
							.findViewById(R.id.murp_connect_title_content_progress);
					pressBar.setVisibility(View.GONE);

					TextView textView = (TextView) MURP_Interflow.this
							.findViewById(R.id.murp_connect_title_content_text);
					if (errorCode == -1) {
						textView.setText("暂无相关数据");
					}
					if (errorCode == -2) {
						textView.setText("获取数据失败");
					}
					if (errorCode == -3) {
						textView.setText("您的网络不给力哦");
					}

					// 刷新按钮
					Button btnCoin = (Button) MURP_Interflow.this
							.findViewById(R.id.murp_connect_title_content_refresh);
					btnCoin.setVisibility(View.VISIBLE);
					btnCoin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							setContentView(R.layout.murp_school_connect_title);
							MURP_Interflow.this.init();
						}
					});
				} else {
					if (Interflow_Pull_View != null)
						Interflow_Pull_View.notifyDidLoad();
					Toast.makeText(this, "网络不给力哦!", 5000).show();
				}
			}
			break;
		// 第一次页面接口取值结束

		case 1: // 订阅群更新页面内容
			List<HashMap<String, Object>> list1 = (List<HashMap<String, Object>>) param[1];

			// Replaces the rows and enables auto fetch-more only for a non-empty result with
			// errorCode 0; -1 shows nothing, -2 and -3 show a toast, and the pull indicator ends
			// in every case.
			if (errorCode == 0 && list1 != null && list1.size() > 0) {
				if (adapter != null)
					adapter.clean();
				loadDate(list1);
				if (mListView != null)
					mListView.setAdapter(adapter);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (Interflow_Pull_View != null)
					Interflow_Pull_View.enableAutoFetchMore(true, 1);
			} else if (errorCode == -1) {
			} else if (errorCode == -2) {
				Toast.makeText(this, "网络不给力哦!", 5000).show();
			} else if (errorCode == -3) // 网络bad
			{
				Toast.makeText(this, "网络不给力哦!", 5000).show();
			}
			if (Interflow_Pull_View != null)
				Interflow_Pull_View.notifyDidRefresh();
			break;

		// param[1] is prefixed to the re-login question. Confirm sets isonline and restarts the
		// services; Cancel stops NotificationService.
		case 2:
			try {
				AlertDialog.Builder box = new AlertDialog.Builder(this);
				box.setMessage(param[1] + "是否再次登录?");
				box.setNeutralButton("确定", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Constants.isonline = true;
						Toast.makeText(MURP_Interflow.this, "正在重连，请稍后再试",
								5000).show();
						stopService(NotificationService.getIntent());

						if (!MURP_Auto_Meg_Service.isrunmsg) {
							// 启动自动接收消息Service
							Intent itmsg = new Intent(
									MURP_Auto_Meg_Service.class.getName());
							startService(itmsg);
						}

						ServiceManager serviceManager = new ServiceManager(
								MURP_Interflow.this);
						serviceManager.setNotificationIcon(R.drawable.icon);
						serviceManager.startService();
					}
				});
				box.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent intent = NotificationService.getIntent();
						stopService(intent);
					}
				});
				box.create().show();
			} catch (Exception e) {
				Custom_Test.Log("AlertDialog异常", e.getMessage(), -1);
			}
			// show() does not block, so reList queues a page-1 request right away, whichever
			// button is later pressed.
			reList();
			break;
		}

	}

	public void LongClick() {
	}

}
