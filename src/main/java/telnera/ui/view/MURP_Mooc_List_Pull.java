package telnera.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of the discussion threads (MURP_Mooc_List, MURP_Mooc_Search).
 */
public class MURP_Mooc_List_Pull extends MURP_Pull_Down_View {

	/** onRefresh and onMore, as MURP_Pull_Down_View calls them. */
	public interface OnPullDownListener extends MURP_Pull_Down_View.OnPullDownListener {
	}

	public MURP_Mooc_List_Pull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
