package telnera.util.network;

import android.content.Context;

/**
 * 今日课程
 */
public class MURP_Schedule_Get_Today {

	public static Object schedule_get_today(Context context, Integer umcid) {
		return null;
	}
}
