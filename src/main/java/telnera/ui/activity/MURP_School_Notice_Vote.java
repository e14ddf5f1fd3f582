package telnera.ui.activity;

/**
 * 投票：任务 91 首次加载、111 下拉刷新、92 加载更多
 */
public class MURP_School_Notice_Vote extends MURP_School_Notice_Category {

	public MURP_School_Notice_Vote() {
		super(91, 111, 92, "s_school_notice_notice_vote_to_reply");
	}
}
