package telnera.util.network;

import android.content.Context;

/**
 * 学校通讯录
 */
public class MURP_Get_School_Phone {

	public static Object GetUPhone(Context context, Integer umcid, int pagenumber) {
		return null;
	}
}
