package telnera.ui.activity;

/**
 * 调查：任务 89 首次加载、109 下拉刷新、90 加载更多
 */
public class MURP_School_Notice_Survey extends MURP_School_Notice_Category {

	public MURP_School_Notice_Survey() {
		super(89, 109, 90, "s_school_notice_notice_survey_to_reply");
	}
}
