/*
 * Fetches campus news pages, all sharing one stored reply under the key "news": news_get_cache
 * reads it, news_get_first refreshes it, and news_get loads older pages without touching it. Each
 * method writes the reply's code to MURP_School_News.errorCode before returning rows, so the
 * screen reads that field after the call.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_News;
import telnera.util.custom.Custom_School_json;

/**
 * 校园新闻：WebNews/NewsGet（news_id, topnum）：编号小于 news_id 的新闻（0 为从最新起），新的在前，至多 topnum 条。
 * 行：news_id, title, content, sendtime, source
 */
public class MURP_News_Get {

	/**
	 * 上次取到的第一页，没有时同 news_get_first
	 */
	public static Object news_get_cache(Context context, int news_id, Integer topnum) {
		Custom_School_json json = Custom_School_json.stored(context, "news");
		// With nothing stored yet, this falls back to a network fetch, which also fills the cache.
		if (json == null)
			return news_get_first(context, news_id, topnum);
		MURP_School_News.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}

	/**
	 * 第一页，取到后保存为缓存
	 */
	public static Object news_get_first(Context context, int news_id, Integer topnum) {
		Custom_School_json json = Custom_School_json.store(context, "news", Custom_School_json.fetch(context, MURP_Main_Service.WebNews,
				"NewsGet", "news_id", Integer.toString(news_id), "topnum", topnum.toString()));
		MURP_School_News.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}

	/**
	 * 更多：news_id 之前的 topnum 条
	 */
	public static Object news_get(Context context, int news_id, Integer topnum) {
		// Older pages are never stored, so the cache only ever holds a first page.
		Custom_School_json json = Custom_School_json.fetch(context, MURP_Main_Service.WebNews,
				"NewsGet", "news_id", Integer.toString(news_id), "topnum", topnum.toString());
		MURP_School_News.errorCode = Custom_School_json.code(json);
		return Custom_School_json.rows(json);
	}
}
