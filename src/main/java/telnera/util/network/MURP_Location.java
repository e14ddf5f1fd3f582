package telnera.util.network;

import android.content.Context;

/**
 * 当前位置
 */
public class MURP_Location {

	public static double latD;
	public static double lngD;
	public static String city;
	public static String addr;

	public static void getLocation(Context context) {
	}
}
