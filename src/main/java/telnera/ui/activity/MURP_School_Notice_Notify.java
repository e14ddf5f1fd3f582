package telnera.ui.activity;

/**
 * 通知：任务 87 首次加载、107 下拉刷新、88 加载更多
 */
public class MURP_School_Notice_Notify extends MURP_School_Notice_Category {

	public MURP_School_Notice_Notify() {
		super(87, 107, 88, "s_school_notice_notice_notify_to_reply");
	}
}
