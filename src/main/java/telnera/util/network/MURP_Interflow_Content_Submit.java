package telnera.util.network;

import android.content.Context;

/**
 * 个人消息提交
 */
public class MURP_Interflow_Content_Submit {

	public static Object SecContentSubmit(String box, Integer umcid, int tomcid, String packetID, String bstate, Context context) {
		return null;
	}
}
