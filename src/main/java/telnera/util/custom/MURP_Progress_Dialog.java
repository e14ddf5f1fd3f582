/*
 * Progress dialog that the back button can dismiss while taps outside it cannot.
 */
package telnera.util.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待圈圈
 */
public class MURP_Progress_Dialog extends ProgressDialog {

	public MURP_Progress_Dialog(Context context) {
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
