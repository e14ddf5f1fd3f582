package telnera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MURP_School_My_College_Content_Pull extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	public MURP_School_My_College_Content_Pull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
	}

	public ListView getListView() {
		return null;
	}

	public void notifyDidLoad() {
	}

	public void notifyDidRefresh() {
	}

	public void notifyDidMore() {
	}

	public void refresh() {
	}

	public void enableAutoFetchMore(boolean enable, int index) {
	}
}
