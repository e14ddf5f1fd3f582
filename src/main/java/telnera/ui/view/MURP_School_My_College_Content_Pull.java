package telnera.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of a query's results (MURP_School_My_College_Content).
 */
public class MURP_School_My_College_Content_Pull extends MURP_Pull_Down_View {

	/** onRefresh and onMore, as MURP_Pull_Down_View calls them. */
	public interface OnPullDownListener extends MURP_Pull_Down_View.OnPullDownListener {
	}

	public MURP_School_My_College_Content_Pull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
