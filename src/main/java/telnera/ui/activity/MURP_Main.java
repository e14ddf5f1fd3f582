/*
 * Hosts the app's five bottom tabs in a TabHost, each backed by its own activity, and mirrors the
 * radio group selection into the current tab and the title. On creation it queues an avatar task
 * and schedules a daily evening alarm. refresh then receives task results: it chains a version
 * check, may offer a download, and sets or clears an unread mark on the interflow tab label. Back
 * and the last settings entry both go through MURP_Main_Service.promptExit rather than simply
 * closing.
 */
package telnera.ui.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.util.custom.MURP_Call_JXAP_Alarm;

/**
 * 主界面
 * 					下方五个标签（课表、课程讨论、通知、交流、我的大学）各承载一个界面，
 * 					标题栏可进入校园新闻与设置
 */
public class MURP_Main extends TabActivity implements IMurpActivity {

	/**
	 * TABS, SCREENS and NAMES are parallel arrays: index i ties a radio button to the activity
	 * shown in tab i and to its title string, so all three must keep the same length and order.
	 */
	private static final int[] TABS = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
	private static final Class<?>[] SCREENS = { MURP_School_Schedule_Today.class, MURP_Mooc_List.class,
			MURP_School_Notice.class, MURP_Interflow.class, MURP_School_My_College.class };
	private static final int[] NAMES = { R.string.main_schedule, R.string.main_wdms, R.string.main_message,
			R.string.main_interflow, R.string.main_college };

	private TabHost tabHost;
	private RadioGroup mainRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_main);
		MURP_Main_Service.allActivity.add(this);
		tabHost = getTabHost();
		// Each tab tag is the radio button id as text, and each tab's content is an Intent, so
		// TabHost runs every screen as an embedded activity.
		for (int i = 0; i < TABS.length; i++)
			tabHost.addTab(tabHost.newTabSpec(Integer.toString(TABS[i])).setIndicator(getString(NAMES[i]))
					.setContent(new Intent(this, SCREENS[i])));
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio id back to its tab index; an id not in TABS changes
				// neither tab nor title.
				for (int i = 0; i < TABS.length; i++)
					if (TABS[i] == checkedId) {
						tabHost.setCurrentTab(i);
						((TextView) findViewById(R.id.maintitle)).setText(NAMES[i]);
					}
				// Opening the interflow tab counts as reading it, so the unread mark is cleared
				// through refresh(-2).
				if (checkedId == R.id.radio_button3)
					refresh(-2, null);
			}
		});
		((Button) findViewById(R.id.xltitle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MURP_Main.this, MURP_School_News.class));
			}
		});
		((Button) findViewById(R.id.mainset)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSet();
			}
		});
		init();
		remind();
	}

	/** 每晚八点提醒明天的教学安排，提不提醒由 MURP_Call_JXAP_Alarm 决定 */
	private void remind() {
		Calendar evening = Calendar.getInstance();
		evening.set(Calendar.HOUR_OF_DAY, 20);
		evening.set(Calendar.MINUTE, 0);
		evening.set(Calendar.SECOND, 0);
		// If 20:00 today has already passed, the first alarm moves to tomorrow; e.g. at 21:30 it
		// starts at 20:00 the next day. Without this, an alarm set in the past fires at once.
		// Because the broadcast PendingIntent is the same each time, setRepeating replaces the
		// earlier alarm instead of adding another.
		if (evening.before(Calendar.getInstance()))
			evening.add(Calendar.DATE, 1);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 0, new Intent(this, MURP_Call_JXAP_Alarm.class), 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通知栏进入时选中对应的标签（如交流）
		if (MURP_Task.MAININDEX != 0)
			mainRadio.check(MURP_Task.MAININDEX);
		else if (mainRadio.getCheckedRadioButtonId() == -1)
			mainRadio.check(R.id.radio_button0);
		// Reset after use, so a later resume that does not come from a notification keeps the
		// user's current tab; getCheckedRadioButtonId gives -1 when nothing is checked yet, which
		// is when the first tab is picked.
		MURP_Task.MAININDEX = 0;
	}

	@Override
	public void init() {
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_UPDATA_AVATAR, new HashMap<String, Object>()));
	}

	/**
	 * 设置：修改密码、手机号、邮箱，意见反馈，退出
	 */
	private void showSet() {
		final Class<?>[] screens = { MURP_Set_Update_Pass.class, MURP_Set_Update_Tel.class, MURP_Set_Updata_Email.class,
				MURP_Set_Opinion.class };
		new AlertDialog.Builder(this).setTitle(R.string.set)
				.setItems(new String[] { "修改密码", "修改手机号", "修改邮箱", "意见反馈", getString(R.string.exit) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The option list has one more entry than screens, so the last
								// index (exit) falls through to promptExit; a new option needs its
								// screen at the same index.
								if (which < screens.length)
									startActivity(new Intent(MURP_Main.this, screens[which]));
								else
									MURP_Main_Service.promptExit(MURP_Main.this);
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURP_Main_Service.promptExit(this);
			// Returning true consumes back, so the default handling does not finish the activity.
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
	 * 0 初始化完成（检查版本），1 版本检查结果，-1 有新消息或通知（交流标签加标记），-2 已读（去掉标记）
	 */
	@Override
	public void refresh(Object... param) {
		RadioButton interflow = (RadioButton) findViewById(R.id.radio_button3);
		switch ((Integer) param[0]) {
		case 0:
			// Index 0 chains the version check; its result comes back as index 1.
			MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_VER_UPDATESTATE, new HashMap<String, Object>()));
			break;
		case 1:
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				// Versions are compared as floats, e.g. server 1.2 against installed 1.1 offers
				// the update. A versionName that does not parse, such as 1.2.3, throws, is caught,
				// and no dialog is shown.
				if (MURP_Task.verNum != null && Float.parseFloat(MURP_Task.verNum) > Float.parseFloat(info.versionName))
					new AlertDialog.Builder(this).setTitle(R.string.ver_update)
							.setMessage(getString(R.string.ver_updatebox) + "\n" + (MURP_Task.verInfo == null ? "" : MURP_Task.verInfo))
							.setPositiveButton(R.string.ver_updatebtn, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MURP_Task.verPath)));
								}
							}).setNegativeButton(R.string.ver_updatecancelbtn, null).show();
			} catch (Exception e) {
			}
			break;
		case -1:
			// The mark is added only when interflow is not the open tab, since selecting that tab
			// clears it anyway.
			if (mainRadio.getCheckedRadioButtonId() != R.id.radio_button3)
				interflow.setText(getString(R.string.main_interflow) + " ●");
			break;
		case -2:
			interflow.setText(R.string.main_interflow);
			break;
		}
	}
}
