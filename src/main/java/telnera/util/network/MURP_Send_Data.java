package telnera.util.network;

import android.content.Context;

/**
 * 个人消息
 */
public class MURP_Send_Data {

	public static Object SecContentViewLocal(Integer umcid, int tomcid, int nowpage, Context context) {
		return null;
	}
}
