/*
 * Lecture tab of the notice centre: it binds the paged category list to the lecture load, refresh
 * and more tasks and its click key.
 */
package telnera.ui.activity;

import telnera.logic.MURP_Task;

/**
 * 讲座：任务 93 首次加载、113 下拉刷新、94 加载更多
 */
public class MURP_School_Notice_Lecture extends MURP_School_Notice_Category {

	public MURP_School_Notice_Lecture() {
		super(MURP_Task.mURPTask_CONTENT_OF_U_LECTURE, MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_REFRESH,
				MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_MORE, "s_school_notice_notice_lecture_to_reply");
	}
}
