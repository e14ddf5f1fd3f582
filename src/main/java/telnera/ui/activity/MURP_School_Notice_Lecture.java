package telnera.ui.activity;

/**
 * 讲座：任务 93 首次加载、113 下拉刷新、94 加载更多
 */
public class MURP_School_Notice_Lecture extends MURP_School_Notice_Category {

	public MURP_School_Notice_Lecture() {
		super(93, 113, 94, "s_school_notice_notice_lecture_to_reply");
	}
}
