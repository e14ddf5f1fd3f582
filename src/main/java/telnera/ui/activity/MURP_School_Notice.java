/*
 * Hosts six notice tabs inside one ActivityGroup. Each title view in TITLES opens the activity at
 * the same index in PAGES, so the two arrays must keep the same length and order. Clicking a title
 * calls show, which recolours the titles, puts that page's window into the pager frame and asks
 * the page to load through init.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import telnera.logic.MURP_Main_Service;
import telnera.ui.R;

/**
 * 通知中心：全部、通知、调查、投票、讲座、作业，点标题切换，切换时加载该页
 */
public class MURP_School_Notice extends ActivityGroup {

	/**
	 * 通知页面读取的状态 0成功 -1无数据 -2获取失败 -3网络差
	 */
	public static int errorCode = 0;

	private static final int[] TITLES = { R.id.murp_school_notice_title_all, R.id.murp_school_notice_title_notify,
			R.id.murp_school_notice_title_survey, R.id.murp_school_notice_title_vote, R.id.murp_school_notice_title_lecture,
			R.id.murp_school_notice_title_exercise };
	private static final Class<?>[] PAGES = { MURP_School_Notice_All.class, MURP_School_Notice_Notify.class,
			MURP_School_Notice_Survey.class, MURP_School_Notice_Vote.class, MURP_School_Notice_Lecture.class,
			MURP_School_Notice_Exercise.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_notice);
		for (int i = 0; i < TITLES.length; i++) {
			final int page = i;
			findViewById(TITLES[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(page);
				}
			});
		}
		// Opens on the first tab, the combined list.
		show(0);
	}

	/**
	 * Child activities are started with their class name as the id. Going back to a tab therefore
	 * reuses the instance already started, and its init can see data it loaded before. Only the
	 * chosen page's window stays in the pager.
	 */
	private void show(int page) {
		for (int i = 0; i < TITLES.length; i++)
			((TextView) findViewById(TITLES[i])).setTextColor(getResources().getColor(i == page ? R.color.top_bar_bg : R.color.text_color));
		FrameLayout pager = (FrameLayout) findViewById(R.id.murp_school_notice_pager);
		pager.removeAllViews();
		pager.addView(getLocalActivityManager().startActivity(PAGES[page].getName(), new Intent(this, PAGES[page]))
				.getDecorView());
		Activity shown = getLocalActivityManager().getActivity(PAGES[page].getName());
		if (shown instanceof IMurpActivity)
			((IMurpActivity) shown).init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen asks about leaving the app instead of finishing the group.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURP_Main_Service.promptExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
