package telnera.util.network;

import android.content.Context;

/**
 * 通知回复提交
 */
public class MURP_School_Notice_Reply_Webservice {

	public static Object get(String conid, Integer umcid, String value, Context context) {
		return null;
	}
}
