package telnera.util.network;

import android.content.Context;

/**
 * 群组成员
 */
public class MURP_Interflow_Custom_Get {

	public static Object GroupCustomGet(int page, Integer umcid, int mbid, Context context) {
		return null;
	}
}
