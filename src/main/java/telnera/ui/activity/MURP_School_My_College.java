/*
 * Builds a two-page home screen of grid menus inside a custom sliding layout, where each tap on a
 * menu cell opens another screen. The sliding layout reports page changes through the shared
 * handler, which switches which of the two indicator images is enabled. Most taps first record a
 * click under a fixed key with MURP_Click_Sum and then start the chosen activity; the first grid's
 * first cell opens a web address through the system instead. The activity adds itself to
 * MURP_Main_Service.allActivity only if no instance of its class is already listed, removes itself
 * in onDestroy, and hands the back key to MURP_Main_Service.promptExit.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import telnera.db.MURP_Click_Sum;
import telnera.logic.MURP_Main_Service;
import telnera.ui.R;
import telnera.ui.view.MURP_School_My_Collegel_Layout;

/**
 * 获取信息入口
 * 
 */
public class MURP_School_My_College extends Activity implements IMurpActivity {
	/**
	 * Sliding container for the two pages; it receives the handler so page changes can update the
	 * indicator images.
	 */
	private MURP_School_My_Collegel_Layout myScrollLayout;
	private ImageView image0;
	private ImageView image1;

	/**
	 * Last tapped menu slot: the first grid stores its position (0–8) and the second stores
	 * position + 10 (10–15), so the two ranges never overlap; -100 means nothing has been tapped
	 * yet.
	 */
	Integer type = -100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_my_college);

		/** 设置滑动条 */
		myScrollLayout = (MURP_School_My_Collegel_Layout) findViewById(R.id.murpeduLayout);
		// handler is set by a field initializer, which runs when the object is constructed, so it
		// is already non-null here.
		myScrollLayout.setHandler(handler);
		image0 = (ImageView) findViewById(R.id.murpeduimage0);
		image1 = (ImageView) findViewById(R.id.murpeduimage1);
		// The first page is shown at start, so disabling image0 marks it as current, the same
		// state the handler sets for message 0.
		image0.setEnabled(false);

		/** 设置导航菜单 */
		GridView gridview = (GridView) findViewById(R.id.murpeduMenuGrid0);
		// Each map is one grid cell, and its keys must match the "from" array given to
		// SimpleAdapter below, or that cell shows no image or text.
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map0 = new HashMap<String, Object>();
		map0.put("ItemImage", R.drawable.gridimgraduate);
		map0.put("ItemText", "移动大厅");
		meumList.add(map0);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.gridimstudystate);
		map1.put("ItemText", "学习状态");
		meumList.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.grideduplannextlesson);
		map2.put("ItemText", "下学期课");
		meumList.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.grideduplanmark);
		map3.put("ItemText", "我的成绩");
		meumList.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.grideduplanexam);
		map4.put("ItemText", "考试安排");
		meumList.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.grideduplanclassroom);
		map5.put("ItemText", "自习教室");
		meumList.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", R.drawable.grideduplanbm);
		map6.put("ItemText", "项目报名");
		meumList.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", R.drawable.grideduplanxk);
		map7.put("ItemText", "空中选课");
		meumList.add(map7);

		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", R.drawable.gridimabroad);
		map8.put("ItemText", "学校电话");
		meumList.add(map8);

		// SimpleAdapter binds by array index: "ItemImage" fills R.id.ItemImage with the drawable
		// id, and "ItemText" fills R.id.ItemText.
		SimpleAdapter saMenuItem = new SimpleAdapter(this, meumList,
				R.layout.murp_school_my_college_item, new String[] {
						"ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saMenuItem);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				type = position;
				Intent intent = null;
				// Positions follow the order of the adds above (map0 is 0 … map8 is 8), so
				// reordering the menu list means reordering these cases too.
				switch (position) {
				// ACTION_VIEW with a web Uri lets the system choose an app to show the page,
				// instead of opening a screen from this package.
				case 0: {
					MURP_Click_Sum.Insert_Click("s_school_sec",
							MURP_School_My_College.this);
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri
							.parse("http://www.10086.cn/cmccclient/andriod.html");
					intent.setData(content_url);
					break;
				}
				case 1: {
					MURP_Click_Sum.Insert_Click("s_school_studystate",
							MURP_School_My_College.this);
					// Positions 1 to 4 share one content screen; "keyword" selects which data it
					// queries and "title" sets its heading.
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Content.class);
					// 传递一个参数你是查哪项的
					intent.putExtra("keyword", "StudyState");
					intent.putExtra("title", "学习状态");
					break;
				}
				case 2: {
					MURP_Click_Sum.Insert_Click("s_school_nexttermylesson",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Content.class);
					// 传递一个参数你是查哪项的
					intent.putExtra("keyword", "NexttermyLesson");
					intent.putExtra("title", "下学期课");
					break;
				}
				case 3: {
					MURP_Click_Sum.Insert_Click("s_school_mark",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Content.class);
					// 传递一个参数你是查哪项的
					intent.putExtra("keyword", "Mark");
					intent.putExtra("title", "我的成绩");
					break;
				}
				case 4: {
					MURP_Click_Sum.Insert_Click("s_school_exam",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Content.class);
					// 传递一个参数你是查哪项的
					intent.putExtra("keyword", "Exam");
					intent.putExtra("title", "考试安排");
					break;
				}
				// This position starts its screen without recording a click.
				case 5:
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Classroom.class);
					break;
				case 6:
					MURP_Click_Sum.Insert_Click("s_school_bm",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_BM.class);
					break;
				case 7:
					MURP_Click_Sum.Insert_Click("s_school_xk",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_XK.class);
					break;
				case 8:
					MURP_Click_Sum.Insert_Click("s_school_getdeptphonebypage_s",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_Phone.class);
					break;

				default:
					break;
				}
				// Unknown positions leave intent null, so the tap does nothing.
				if (intent != null)
					startActivity(intent);
			}
		});

		/** 设置第二个导航菜单 */
		GridView gridview1 = (GridView) findViewById(R.id.murpeduMenuGrid1);
		ArrayList<HashMap<String, Object>> meumList1 = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ItemImage", R.drawable.gridclweather);
		map10.put("ItemText", "我在哪");
		meumList1.add(map10);

		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("ItemImage", R.drawable.gridcllogin);
		map11.put("ItemText", "去学校");
		meumList1.add(map11);

		HashMap<String, Object> map12 = new HashMap<String, Object>();
		map12.put("ItemImage", R.drawable.gridclbus);
		map12.put("ItemText", "公交路线");
		meumList1.add(map12);

		HashMap<String, Object> map13 = new HashMap<String, Object>();
		map13.put("ItemImage", R.drawable.gridclcate);
		map13.put("ItemText", "周边美食");
		meumList1.add(map13);

		HashMap<String, Object> map14 = new HashMap<String, Object>();
		map14.put("ItemImage", R.drawable.gridclgp);
		map14.put("ItemText", "周边购物");
		meumList1.add(map14);

		HashMap<String, Object> map15 = new HashMap<String, Object>();
		map15.put("ItemImage", R.drawable.gridclchanger);
		map15.put("ItemText", "周边休闲");
		meumList1.add(map15);

		SimpleAdapter saMenuItem1 = new SimpleAdapter(this, meumList1,
				R.layout.murp_school_my_college_item, new String[] {
						"ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gridview1.setAdapter(saMenuItem1);

		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Shifting by 10 keeps the cases below apart from the first grid's; for example,
				// the third cell (position 2) gives type 12 and opens the bus map screen.
				type = position + 10;
				Intent intent = null;
				switch (type) {
				case 10:
					MURP_Click_Sum.Insert_Click("s_school_where",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Map_Location.class);
					break;
				case 11:
					MURP_Click_Sum.Insert_Click("s_school_goschool",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Map_Go_School_Address.class);
					break;
				case 12:
					MURP_Click_Sum.Insert_Click("s_school_bus",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Map_Bus.class);
					break;
				case 13:
					MURP_Click_Sum.Insert_Click("s_school_food",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Map_Cate_List.class);
					break;
				case 14:
					MURP_Click_Sum.Insert_Click("s_school_shopping",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Map_Buy_List.class);
					break;
				case 15:
					MURP_Click_Sum.Insert_Click("s_school_peripheralleisure",
							MURP_School_My_College.this);
					intent = new Intent(MURP_School_My_College.this,
							MURP_School_My_College_Map_Free_List.class);
					break;
				default:
					break;
				}
				if (intent != null)
					startActivity(intent);
			}
		});

		// Compares by class name, so a recreated instance of this screen is not added while an
		// earlier one is still in the shared list.
		boolean switchact = false;
		for (Activity ac : MURP_Main_Service.allActivity) {
			if (ac.getClass().getName()
					.equals(MURP_School_My_College.class.getName())) {
				switchact = true;
			}
		}

		if (!switchact) {
			MURP_Main_Service.allActivity.add(MURP_School_My_College.this);
		}
	}

	/**
	 * The handler is created on the main thread at construction, so handleMessage runs on the UI
	 * thread; what 0 marks the first page as shown and 1 the second, and any other value changes
	 * nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				image0.setEnabled(false);
				image1.setEnabled(true);
				break;
			case 1:
				image0.setEnabled(true);
				image1.setEnabled(false);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// If this instance was skipped at registration, remove finds nothing and the list is
		// unchanged.
		MURP_Main_Service.allActivity.remove(MURP_School_My_College.this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and promptExit
		// decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURP_Main_Service.promptExit(MURP_School_My_College.this);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * This screen starts no background task, so init and refresh have nothing to do.
	 */
	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
