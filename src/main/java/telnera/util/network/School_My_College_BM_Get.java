package telnera.util.network;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 报名项目
 */
public class School_My_College_BM_Get {

	public static List<HashMap<String, Object>> MutualBMGet(Context context, Integer umcid, int nowpage) {
		return null;
	}
}
