package telnera.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of the conversations (MURP_Interflow); its row 0 is the adapter's connection-state row.
 */
public class MURP_Interflow_Pull extends MURP_Pull_Down_View {

	/** onRefresh and onMore, as MURP_Pull_Down_View calls them. */
	public interface OnPullDownListener extends MURP_Pull_Down_View.OnPullDownListener {
	}

	public MURP_Interflow_Pull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
