/*
 * Notify tab of the notice centre: it binds the paged category list to the notify load, refresh
 * and more tasks and its click key.
 */
package telnera.ui.activity;

import telnera.logic.MURP_Task;

/**
 * 通知：任务 87 首次加载、107 下拉刷新、88 加载更多
 */
public class MURP_School_Notice_Notify extends MURP_School_Notice_Category {

	public MURP_School_Notice_Notify() {
		super(MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY, MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_REFRESH,
				MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_MORE, "s_school_notice_notice_notify_to_reply");
	}
}
