/*
 * Vote tab of the notice centre: it binds the paged category list to the vote load, refresh and
 * more tasks and its click key.
 */
package telnera.ui.activity;

import telnera.logic.MURP_Task;

/**
 * 投票：任务 91 首次加载、111 下拉刷新、92 加载更多
 */
public class MURP_School_Notice_Vote extends MURP_School_Notice_Category {

	public MURP_School_Notice_Vote() {
		super(MURP_Task.mURPTask_CONTENT_OF_U_VOTE, MURP_Task.mURPTask_CONTENT_OF_U_VOTE_REFRESH,
				MURP_Task.mURPTask_CONTENT_OF_U_VOTE_MORE, "s_school_notice_notice_vote_to_reply");
	}
}
