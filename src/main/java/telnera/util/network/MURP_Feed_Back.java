package telnera.util.network;

import android.content.Context;

/**
 * 意见反馈
 */
public class MURP_Feed_Back {

	public static Object Feedback(Integer mcid, String text, Context context) {
		return null;
	}
}
