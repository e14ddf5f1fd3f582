/*
 * Group chat screen. It registers in MURP_Main_Service.allActivity, loads pages of stored messages
 * through numbered tasks, and shows their results in refresh. It also uses the shared connection
 * directly: join requests recent history from the server, and send stores a message locally and
 * then transmits it. The static mbid, nowpage and isjoin are shared with code outside this screen,
 * so they outlive the activity instance.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.jivesoftware.smack.packet.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import telnera.communication.XmppManager;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Interflow_Conversation_Adapter;

/**
 * 群组交流
 * 					本地消息按页（任务17 第1页，19 发送后的第1页，18 更早的一页），
 * 					本界面在前台时，新消息与自己消息的回执由 XmppManager 以任务17送来；
 * 					打开时向服务器要最新的一页（expansion7），XmppManager 存下后以任务18送来
 */
public class MURP_Interflow_From_Group extends Activity implements IMurpActivity {

	/** 打开的群组，XmppManager 据此判断新消息是否属于本界面 */
	public static int mbid = 0;
	/** 已看到的最早一页，1 时新消息直接显示 */
	public static int nowpage = 1;
	/** 本次连接上是否已向服务器要过本群的消息，断线后为 false，重新登录后（任务121）再要 */
	public static boolean isjoin = false;

	private String bname, username;
	private ListView listView;
	private EditText content;
	private MURP_Interflow_Conversation_Adapter adapter;

	/**
	 * 连接断开，由计时器与读线程调用：只记下状态，不碰界面
	 */
	public static void Connectionclose() {
		isjoin = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_interflow_from_group_layout);
		// mbid arrives as a string extra; a missing or non-numeric value throws here, before the
		// screen is set up.
		mbid = Integer.parseInt(getIntent().getStringExtra("mbid"));
		bname = getIntent().getStringExtra("bname");
		username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.gwidget93)).setText(bname);
		listView = (ListView) findViewById(R.id.gwidget94);
		adapter = new MURP_Interflow_Conversation_Adapter(this);
		listView.setAdapter(adapter);
		content = (EditText) findViewById(R.id.gwidget97);
		findViewById(R.id.gwidget89).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 群组成员
		findViewById(R.id.gwidget90).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MURP_Interflow_From_Group.this, MURP_Interflow_From_Group_Member.class);
				intent.putExtra("mbid", Integer.toString(mbid));
				intent.putExtra("bname", bname);
				intent.putExtra("username", username);
				startActivity(intent);
			}
		});
		// 更早的消息
		findViewById(R.id.gwidget96).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// nowpage is raised before the result arrives; refresh case 1 lowers it again if
				// the requested page comes back empty.
				nowpage++;
				HashMap<String, Integer> tparam = new HashMap<String, Integer>();
				tparam.put("nowpage", nowpage);
				tparam.put("tobid", mbid);
				MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW_REFRESH, tparam));
			}
		});
		findViewById(R.id.gwidget98).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		// Registered before init so the service can already reach this screen when the first
		// task's result is returned.
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void init() {
		// init also runs again after a reconnect, through refresh case -1, so paging restarts at
		// the newest page.
		nowpage = 1;
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", 1);
		tparam.put("tobid", mbid);
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW, tparam));
		join();
	}

	/**
	 * 向服务器要本群最新的一页消息（expansion7），XmppManager 存下后以任务18送来；未连上时只看本地的
	 */
	private void join() {
		try {
			Message message = new Message();
			message.setTo(mbid + "@" + XmppConnection.SERVER_NAME);
			message.setType(Message.Type.expansion7);
			message.setBody("1");
			// getConnectionS can return null before the first connect. The resulting exception
			// lands in the catch and leaves isjoin false, so refresh case -1 retries after login.
			XmppConnection.getConnectionS().sendPacket(message);
			isjoin = true;
		} catch (Exception e) {
			isjoin = false;
		}
	}

	/**
	 * 先存为发送中（bstate -1），服务器的回执（expansion8 发回自己）将其标为已发送
	 */
	private void send() {
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The Message is created first so its packet ID can key the local row before anything is
		// sent. The same ID goes into the subject, which lets the server's receipt be matched to
		// the row.
		Message message = new Message();
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(this);
		ContentValues cV = new ContentValues();
		cV.put("umcid", MURP_Main_Service.umcid);
		cV.put("messagetype", "group");
		cV.put("messagecontent", text);
		cV.put("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		cV.put("sendumcid", MURP_Main_Service.umcid);
		cV.put("groupid", mbid);
		cV.put("btype", 0);
		cV.put("bstate", -1);
		cV.put("isread", 1);
		cV.put("sendname", MURP_Main_Service.username);
		cV.put("bmsgID", message.getPacketID());
		db.insert("murp_messagecontent", null, cV);
		try {
			message.setTo(mbid + "@" + XmppConnection.SERVER_NAME);
			message.setType(Message.Type.expansion8);
			message.setSubject(MURP_Main_Service.username + "/" + message.getPacketID());
			message.setBody(text);
			XmppConnection.getConnectionS().sendPacket(message);
		} catch (Exception e) {
			// Any failure, including having no connection yet, marks the stored row as failed (-2)
			// by its packet ID.
			db.execSQL("update murp_messagecontent set bstate = -2 where bmsgID = ?", new Object[] { message.getPacketID() });
		}
		XmppManager.isSendMessage = true;
		content.setText("");
		// Page 1 is always reloaded after sending, so the new row appears in whatever state it
		// ended up in.
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", 1);
		tparam.put("tobid", mbid);
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_SEND, tparam));
	}

	/**
	 * 0 第1页（任务17、19），1 第 nowpage 页（任务18），-1 重新登录后（任务121）
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case 0:
			nowpage = 1;
			adapter.setList((List<HashMap<String, Object>>) param[1]);
			// Scrolls to the last, newest row.
			listView.setSelection(adapter.getCount() - 1);
			// 在这里看到了，不再算未读
			MURP_SQLite_Helper.getMURPSQLiteReadableDb(this).execSQL("update murp_messagecontent set isread = 1 where groupid = ?",
					new Object[] { mbid });
			break;
		case 1:
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
			// On page 1 the result replaces the list; deeper pages go to addOlder. An empty deeper
			// page rolls nowpage back, so the next tap asks for the same page again; for example,
			// page 3 returning nothing sets nowpage to 2.
			if (nowpage == 1)
				adapter.setList(list);
			else if (list.isEmpty()) {
				nowpage--;
				Toast.makeText(this, "没有更早的消息了", Toast.LENGTH_SHORT).show();
			} else
				adapter.addOlder(list);
			break;
		case -1:
			// init re-runs only when the history request has not yet gone out on the new
			// connection, which avoids a duplicate reload.
			if (!isjoin)
				init();
			break;
		}
	}
}
