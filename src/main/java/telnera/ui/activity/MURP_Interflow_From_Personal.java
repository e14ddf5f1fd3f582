/*
 * One-to-one chat screen with the user in mcid. Unlike the group screen, it never touches the
 * connection itself. Paging, sending and the peer's avatar all go through MURP_Main_Service tasks,
 * and their results come back through refresh, keyed by a result code. The expression picker only
 * inserts text codes into the input box.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Interflow_Conversation_Adapter;

/**
 * 私信
 * 					与 mcid 的对话（任务13 第1页，14 更早的一页），发送（任务12：存为发送中，发出，
 * 					发不出为发送失败），对方的回执与新消息由 XmppManager 在本界面在前台时以任务13送来；
 * 					对方头像由任务103取来
 */
public class MURP_Interflow_From_Personal extends Activity implements IMurpActivity {

	/** 正在交流的对方，XmppManager 据此判断新消息与回执是否属于本界面 */
	public static int mcid = 0;
	/**
	 * Matched by position with the drawables in expressions(): the cell at position i inserts
	 * EXPRESSIONS[i], so both lists must keep the same length and order.
	 */
	private static final String[] EXPRESSIONS = { "[微笑]", "[难过]" };

	private int nowpage = 1;
	private ListView listView;
	private EditText content;
	private MURP_Interflow_Conversation_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_interflow_from_personal_layout);
		mcid = Integer.parseInt(getIntent().getStringExtra("mcid"));
		((TextView) findViewById(R.id.murp_interflow_from_personal_title)).setText(getIntent().getStringExtra("cname"));
		listView = (ListView) findViewById(R.id.murp_interflow_view);
		adapter = new MURP_Interflow_Conversation_Adapter(this);
		listView.setAdapter(adapter);
		content = (EditText) findViewById(R.id.murp_interflow_from_personal_content);
		findViewById(R.id.murp_interflow_from_personal_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 更早的消息
		findViewById(R.id.murp_interflow_from_personal_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pre-increment requests the next older page at once; refresh case 1 rolls it back
				// if that page is empty.
				page(MURP_Task.mURPTask_SECCONTENT_VIEW_REFRESH, ++nowpage);
			}
		});
		findViewById(R.id.murp_interflow_from_personal_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.murp_interflow_from_personal_expression).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				expressions();
			}
		});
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
		nowpage = 1;
		page(MURP_Task.mURPTask_SECCONTENT_VIEW, 1);
		HashMap<String, Object> tparam = new HashMap<String, Object>();
		tparam.put("imageUrl", MURP_Save_Login_Data.getUip(this) + "head/" + mcid + ".jpg");
		tparam.put("filename", mcid + ".jpg");
		tparam.put("type", 1);
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_PERSONAL_UPDATA_AVATAR, tparam));
	}

	private void page(int task, int page) {
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", page);
		tparam.put("tomcid", mcid);
		MURP_Main_Service.newTask(new MURP_Task(task, tparam));
	}

	private void send() {
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> tparam = new HashMap<String, Object>();
		tparam.put("box", text);
		tparam.put("tomcid", mcid);
		// A throwaway Message only supplies a fresh packet ID, which goes to the send task
		// together with the text and the sending state -1, given as a string.
		tparam.put("packetID", new Message().getPacketID());
		tparam.put("bstate", "-1");
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SECCUSTOMSUBMIT_SEND, tparam));
		// The input is cleared at once; the task's result, not this method, shows the sent
		// message.
		content.setText("");
	}

	/** 表情：点一个，把它的文字放进输入框 */
	private void expressions() {
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		for (int image : new int[] { R.drawable.expression0, R.drawable.expression1 }) {
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put("image", image);
			cells.add(cell);
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setAdapter(new SimpleAdapter(this, cells, R.layout.team_layout_single_expression_cell, new String[] { "image" },
				new int[] { R.id.image }));
		// The dialog is shown before the listener is attached so the listener can capture it;
		// clicks can only arrive afterwards on the UI thread.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(grid).show();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				content.append(EXPRESSIONS[position]);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 0 第1页（任务12、13），1 更早的一页（任务14），3 对方头像（任务103；102 经此送来 0），-1 重新登录后（任务121）
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case 0:
			nowpage = 1;
			// Replaces the whole list and scrolls to the last, newest row.
			adapter.setList((List<HashMap<String, Object>>) param[1]);
			listView.setSelection(adapter.getCount() - 1);
			break;
		case 1:
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
			// Unlike the group screen, there is no page-1 branch here. An empty result rolls
			// nowpage back; for example, nowpage 4 with no rows returns to 3.
			if (list.isEmpty()) {
				nowpage--;
				Toast.makeText(this, "没有更早的消息了", Toast.LENGTH_SHORT).show();
			} else
				adapter.addOlder(list);
			break;
		case 3:
			// The payload is ignored unless it is a Drawable, so a failed download leaves the
			// current avatar in place.
			if (param[1] instanceof Drawable)
				adapter.setAvatar((Drawable) param[1]);
			break;
		case -1:
			// After re-login only page 1 is requested; nowpage is reset when that result arrives
			// in case 0.
			page(MURP_Task.mURPTask_SECCONTENT_VIEW, 1);
			break;
		}
	}
}
