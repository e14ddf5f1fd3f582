package telnera.util.network;

import android.content.Context;

/**
 * 校园新闻
 */
public class MURP_News_Get {

	public static Object news_get_cache(Context context, int news_id, Integer topnum) {
		return null;
	}

	public static Object news_get_first(Context context, int news_id, Integer topnum) {
		return null;
	}

	public static Object news_get(Context context, int news_id, Integer topnum) {
		return null;
	}
}
