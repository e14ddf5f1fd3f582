/*
 * Base screen for all location pages. Subclasses pass a layout, a title and view ids through the
 * constructors, and onCreate applies them. init then writes the saved location and queues the
 * location task. refresh rewrites the text from the saved data again, and shows the prompt to
 * enable location only when nothing has been saved.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import telnera.db.MURP_Save_Location;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * 我在哪。地点界面的地图和周边搜索来自一个地图 SDK，它不在这份代码里，也不重做：每个地点界面只有
 * 标题、返回，和本机所在的位置（任务 35 读本机最后已知的位置并保存）及保存的城市、地址。
 * 去学校、公交路线、周边美食/购物/休闲和美食地图是同样的界面，只是版式和标题不同。
 */
public class MURP_School_My_College_Map_Location extends Activity implements IMurpActivity {

	/**
	 * The view ids default to those of map_location; the map_list subclasses pass their own
	 * because that layout uses different ids.
	 */
	private int layout, titleId, backId, whereId;
	private String title;
	/** 打开时排队的任务：35 取位置，美食地图为 36 */
	protected int task = MURP_Task.mURPTask_GEO;
	private TextView where;

	public MURP_School_My_College_Map_Location() {
		this(R.layout.map_location, "我在哪");
	}

	protected MURP_School_My_College_Map_Location(int layout, String title) {
		this(layout, title, R.id.mbbwidget93, R.id.mbbback, R.id.bmapView);
	}

	protected MURP_School_My_College_Map_Location(int layout, String title, int titleId, int backId, int whereId) {
		this.layout = layout;
		this.title = title;
		this.titleId = titleId;
		this.backId = backId;
		this.whereId = whereId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((TextView) findViewById(titleId)).setText(title);
		where = (TextView) findViewById(whereId);
		findViewById(backId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 排在最前：任务 35、36 的结果按类名的开头找界面，先找到最后打开的这个
		MURP_Main_Service.allActivity.add(0, this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
	}

	@Override
	public void init() {
		show("正在获取您的位置");
		MURP_Main_Service.newTask(new MURP_Task(task, null));
	}

	@Override
	public void refresh(Object... param) {
		show("未能获取您的位置，请打开定位");
	}

	/** 写出保存的位置（地址，没有时城市），还没有位置时写 none */
	private void show(String none) {
		// Coordinates are stored as integers in millionths of a degree, so 39915000 prints as
		// 39.915; a latitude of 0 is taken to mean no saved location.
		Long[] at = MURP_Save_Location.getDataNow(this);
		String[] place = MURP_Save_Location.getDataAddr(this);
		// The address falls back to the city when it is empty; when both are empty, the "您在" line
		// is left out and only the coordinates are shown.
		String addr = place[1].isEmpty() ? place[0] : place[1];
		where.setText(at[0] == 0 ? none : (addr.isEmpty() ? "" : "您在：" + addr + "\n") + "纬度 " + at[0] / 1E6 + "，经度 " + at[1] / 1E6);
	}
}
