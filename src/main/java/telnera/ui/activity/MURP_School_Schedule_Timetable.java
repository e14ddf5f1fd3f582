/*
 * Shows the whole week's lessons from one load task, which both opening and pull-down send. It
 * reuses the today screen's row adapter and lesson intent builder, passing week=true so each row
 * starts with its weekday.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.view.MURP_Pull_Down_View;

/**
 * 课程表：一周的课按星期、上课时间排列，下拉刷新，点一节课进入教学班信息
 */
public class MURP_School_Schedule_Timetable extends Activity implements IMurpActivity,
		MURP_Pull_Down_View.OnPullDownListener, AdapterView.OnItemClickListener {

	/** 课程表读取的状态 0成功 -1本周没有课 -2获取失败 */
	public static int errorCode = 0;

	private MURP_Pull_Down_View timetableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_my_college_today_pull);
		timetableView = (MURP_Pull_Down_View) findViewById(R.id.todaypull_view);
		timetableView.setOnPullDownListener(this);
		timetableView.getListView().setOnItemClickListener(this);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		// Puts the pull view into its loading state first; refresh always ends it with
		// notifyDidLoad.
		timetableView.refresh();
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_TODAY_TIMETABLE, new HashMap<String, Object>()));
	}

	@Override
	public void onRefresh() {
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_TODAY_TIMETABLE, new HashMap<String, Object>()));
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row's lesson fields go to the course information screen.
		startActivity(MURP_School_Schedule_Today.courseInformation(this, (HashMap<String, Object>) parent.getItemAtPosition(position)));
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 0 课程表（77）：obj 为课程行
	 */
	@Override
	public void refresh(Object... param) {
		timetableView.notifyDidLoad();
		// On error the old adapter stays, so earlier lessons remain visible. Code -1 and other
		// codes only choose the toast text.
		if (errorCode == 0)
			timetableView.getListView().setAdapter(MURP_School_Schedule_Today.lessons(this, (List<HashMap<String, Object>>) param[1], true));
		else
			Toast.makeText(this, errorCode == -1 ? "本周没有课" : "获取数据失败，请下拉刷新", Toast.LENGTH_SHORT).show();
	}
}
