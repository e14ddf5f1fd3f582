/*
 * Fetches one page of sign-up projects and marks every row unselected, so each row carries its own
 * choice flag into the list.
 */
package telnera.util.network;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.util.custom.Custom_School_json;

/**
 * 报名项目：WebBm/MutualBMGet（umcid, nowpage），每页10项。
 * 行：lid（"-N" 为附属于项目 N 的项目）, isSelect（Boolean false）, name, describe, pay（金额）
 */
public class School_My_College_BM_Get {

	/**
	 * @return 本页项目，取不到或没有时为空表
	 */
	public static List<HashMap<String, Object>> MutualBMGet(Context context, Integer umcid, int nowpage) {
		List<HashMap<String, Object>> list = Custom_School_json.rows(Custom_School_json.fetch(context, MURP_Main_Service.WebBm,
				"MutualBMGet", "umcid", umcid.toString(), "nowpage", Integer.toString(nowpage)));
		// BmSubmit reads this Boolean false back through String.valueOf; an empty page runs the
		// loop zero times.
		for (HashMap<String, Object> row : list)
			row.put("isSelect", false);
		return list;
	}
}
