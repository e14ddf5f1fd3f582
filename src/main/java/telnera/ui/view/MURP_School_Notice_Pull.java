/*
 * Pull-to-refresh list for the school notices that adds nothing to MURP_Pull_Down_View except its
 * own name for the listener interface, which the notice screens implement.
 */
package telnera.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of the school notices (MURP_School_Notice_All, MURP_School_Notice_Exercise).
 */
public class MURP_School_Notice_Pull extends MURP_Pull_Down_View {

	/** onRefresh and onMore, as MURP_Pull_Down_View calls them. */
	public interface OnPullDownListener extends MURP_Pull_Down_View.OnPullDownListener {
	}

	public MURP_School_Notice_Pull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
