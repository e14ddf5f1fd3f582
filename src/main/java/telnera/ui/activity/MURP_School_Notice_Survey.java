/*
 * Survey tab of the notice centre: it binds the paged category list to the survey load, refresh
 * and more tasks and its click key.
 */
package telnera.ui.activity;

import telnera.logic.MURP_Task;

/**
 * 调查：任务 89 首次加载、109 下拉刷新、90 加载更多
 */
public class MURP_School_Notice_Survey extends MURP_School_Notice_Category {

	public MURP_School_Notice_Survey() {
		super(MURP_Task.mURPTask_CONTENT_OF_U_SURVEY, MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_REFRESH,
				MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_MORE, "s_school_notice_notice_survey_to_reply");
	}
}
