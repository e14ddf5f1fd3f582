package telnera.util.network;

import android.content.Context;

/**
 * 课程表
 */
public class MURP_Timetable_Get {

	public static Object timetable_get(Context context, Integer umcid) {
		return null;
	}
}
