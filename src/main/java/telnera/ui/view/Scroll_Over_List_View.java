/*
 * ListView that reports every change of its scroll position to the MURP_Pull_Down_View holding it,
 * so that view can check whether the end has been reached. It also runs an extra LongListener
 * callback before the normal long-press handling. The pull view has to set pullView itself,
 * because the list has no other link to it.
 */
package telnera.ui.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside the pull-to-refresh views: it tells its pull view each time its rows scroll or
 * are laid out, so that the view can fetch more at the end, and hands a long press on the list to
 * its LongListener.
 */
public class Scroll_Over_List_View extends ListView {

	public interface LongListener {
		void LongClick();
	}

	/**
	 * Set through setOnPullDownListener; while it is null, long presses get only the ListView's
	 * own handling.
	 */
	private LongListener longListener;
	/** The pull view holding this list, if any. */
	MURP_Pull_Down_View pullView;

	public Scroll_Over_List_View(Context context) {
		super(context);
	}

	/**
	 * Despite its name, this only sets the long-press listener.
	 */
	public void setOnPullDownListener(LongListener listener) {
		longListener = listener;
	}

	@Override
	public boolean performLongClick() {
		if (longListener != null) {
			longListener.LongClick();
		}
		// The listener runs first, then the normal long-click handling still happens, and its
		// result is what gets returned.
		return super.performLongClick();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// AbsListView calls this after every scroll and every layout of its rows
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a pull view the list scrolls normally and nothing is reported.
		if (pullView != null) {
			pullView.scrolled();
		}
	}
}
