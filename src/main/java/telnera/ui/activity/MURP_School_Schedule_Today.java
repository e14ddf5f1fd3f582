/*
 * Lists today's lessons and opens details for a tapped lesson. It shares two helpers with the week
 * timetable: courseInformation copies a lesson row's fields into an intent for the course
 * information screen, and lessons builds the list adapter. Opening sends one load task and
 * pull-down a separate refresh task. Both results come back through refresh, which uses the static
 * errorCode to pick the tip text and to decide whether to replace the list.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.view.MURP_Pull_Down_View;

/**
 * 今日课程（主界面的课表标签）：下拉刷新，点一节课进入教学班信息，标题“课程表”进入一周的课程表
 */
public class MURP_School_Schedule_Today extends Activity implements IMurpActivity,
		MURP_Pull_Down_View.OnPullDownListener, AdapterView.OnItemClickListener {

	/** 今日课程读取的状态 0成功 -1今天没有课 -2获取失败 */
	public static int errorCode = 0;

	/** 一节课的行中交给教学班信息的键 */
	private static final String[] EXTRAS = { "lesson", "begintime", "classroom", "teacher", "weeknum", "bid", "bname", "extend3" };

	private MURP_Pull_Down_View todayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_schedule);
		findViewById(R.id.murp_school_schedule_title_timetable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title opens the week timetable on top of this screen.
				startActivity(new Intent(MURP_School_Schedule_Today.this, MURP_School_Schedule_Timetable.class));
			}
		});
		todayView = (MURP_Pull_Down_View) findViewById(R.id.todaypull_view);
		todayView.setOnPullDownListener(this);
		todayView.getListView().setOnItemClickListener(this);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		todayView.refresh();
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_TODAY_SCHEDULE, new HashMap<String, Object>()));
	}

	@Override
	public void onRefresh() {
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_TODAY_SCHEDULE_REFRESH, new HashMap<String, Object>()));
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(courseInformation(this, (HashMap<String, Object>) parent.getItemAtPosition(position)));
	}

	/** 教学班信息，extras 即这节课的行 */
	static Intent courseInformation(Context context, HashMap<String, Object> lesson) {
		Intent intent = new Intent(context, MURP_School_Course_Information.class);
		// Each value is cast to String, so every key in EXTRAS must hold a String or nothing in
		// the lesson row; a missing key puts a null extra.
		for (String key : EXTRAS)
			intent.putExtra(key, (String) lesson.get(key));
		return intent;
	}

	/** 课程行：课程名；（课程表中的星期、）时间和教室；教师 */
	static ListAdapter lessons(final Context context, List<HashMap<String, Object>> rows, final boolean week) {
		return new ArrayAdapter<HashMap<String, Object>>(context, R.layout.murp_school_my_college_today_item, rows) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Recycled row views are reused; a new view is inflated only when none is given.
				if (view == null)
					view = LayoutInflater.from(context).inflate(R.layout.murp_school_my_college_today_item, parent, false);
				HashMap<String, Object> row = getItem(position);
				// weekday counts from Monday as 1 and must be 1 to 7. For example, "1" picks "一"
				// for "周一 " and "7" picks "日" for "周日 ". Daily rows get no prefix.
				String day = week ? "周" + "一二三四五六日".charAt(Integer.parseInt((String) row.get("weekday")) - 1) + " " : "";
				((ImageView) view.findViewById(R.id.today_item_Image)).setImageResource(R.drawable.today_item_course);
				((TextView) view.findViewById(R.id.today_title)).setText((String) row.get("lesson"));
				((TextView) view.findViewById(R.id.today_content_item)).setText(day + row.get("begintime") + "-" + row.get("endtime") + " " + row.get("classroom"));
				((TextView) view.findViewById(R.id.today_number_item)).setText((String) row.get("teacher"));
				// The current-lesson marker is hidden on every row.
				view.findViewById(R.id.today_now_item).setVisibility(View.GONE);
				return view;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 与其他标签页一样，返回键询问是否退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURP_Main_Service.promptExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 0 今日课程（75），1 下拉刷新（76）：obj 为课程行
	 */
	@Override
	public void refresh(Object... param) {
		todayView.notifyDidLoad();
		TextView tip = (TextView) findViewById(R.id.murp_school_schedule_title);
		// The tip shows only on error. Code -1 gives the no-lessons text and any other code the
		// failure text; the text is set even while the tip is hidden.
		tip.setVisibility(errorCode == 0 ? View.GONE : View.VISIBLE);
		tip.setText(errorCode == -1 ? "今天没有课" : "获取数据失败，请下拉刷新");
		// Code -2 keeps the old list; success and -1 both put the delivered rows in a new adapter.
		if (errorCode != -2)
			todayView.getListView().setAdapter(lessons(this, (List<HashMap<String, Object>>) param[1], false));
	}
}
