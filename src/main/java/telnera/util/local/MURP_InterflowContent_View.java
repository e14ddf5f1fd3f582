package telnera.util.local;

import android.content.Context;

/**
 * 本地群组消息
 */
public class MURP_InterflowContent_View {

	public static Object SecGroupContentView(Integer umcid, int tobid, int nowpage, int type, Context context) {
		return null;
	}
}
