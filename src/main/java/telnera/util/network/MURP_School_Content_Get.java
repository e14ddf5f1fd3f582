package telnera.util.network;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 学校信息查询
 */
public class MURP_School_Content_Get {

	public static List<HashMap<String, Object>> school_content_get(Context context, String keyword, Integer umcid, int mode) {
		return null;
	}
}
