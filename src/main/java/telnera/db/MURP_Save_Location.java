/*
 * Keeps the last known location in one private preferences file. Coordinates are stored as integer
 * microdegrees widened to long, alongside the save time in milliseconds, the city, the address,
 * and a reminder flag kept as text.
 */
package telnera.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的位置，以及是否提醒明天的教学安排
 */
public class MURP_Save_Location {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("murp_location", Context.MODE_PRIVATE);
	}

	/**
	 * @return 纬度×1E6，经度×1E6，保存时间（毫秒）
	 */
	public static Long[] getDataNow(Context context) {
		SharedPreferences p = prefs(context);
		return new Long[] { p.getLong("lat", 0), p.getLong("lng", 0), p.getLong("time", 0) };
	}

	public static void SaveLocationNow(Context context, int latE6, int lngE6, String city, String addr) {
		// All five values go into one commit, so the saved time always matches the coordinates;
		// for example, latitude 39.9° arrives as 39900000.
		prefs(context).edit().putLong("lat", latE6).putLong("lng", lngE6).putLong("time", System.currentTimeMillis())
				.putString("city", city).putString("addr", addr).commit();
	}

	/**
	 * @return 保存的城市，地址（没有时为 ""）
	 */
	public static String[] getDataAddr(Context context) {
		SharedPreferences p = prefs(context);
		return new String[] { p.getString("city", ""), p.getString("addr", "") };
	}

	public static String getIsCreatTishi(Context context) {
		return prefs(context).getString("tishi", "true");
	}
}
