package telnera.util.local;

import android.content.Context;

/**
 * 本地通知内容
 */
public class MURP_School_Notice_All_Reply_Local {

	public static Object get(int conid, Context context) {
		return null;
	}

	public static Object getupdata(int conid, Context context) {
		return null;
	}
}
