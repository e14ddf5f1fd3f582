package telnera.util.network;

import android.content.Context;

/**
 * 群组列表请求
 */
public class MURP_Interflow_Get {

	public static void GroupGet(Integer umcid, int page, Context context) {
	}
}
