/*
 * Collects the lid of every chosen row and submits them joined by commas in one BmSubmit call.
 */
package telnera.util.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telnera.logic.MURP_Main_Service;
import telnera.util.custom.Custom_School_json;

/**
 * 报名提交：WebBm/BmSubmit（umcid, lids 以逗号连接的所选项目号）
 */
public class School_My_College_BM_Submit {

	/**
	 * @param lSidBox 报名列表中选中的行（键 lid, isSelect）
	 * @return "true"，或不能报名的原因
	 */
	public static Object BmSubmit(Context context, Integer umcid, ArrayList<?> lSidBox) {
		List<String> lids = new ArrayList<String>();
		for (Object o : lSidBox) {
			Map<?, ?> row = (Map<?, ?>) o;
			// isSelect may be a Boolean or text; a missing one becomes "null" and counts as
			// unchosen.
			if (Boolean.parseBoolean(String.valueOf(row.get("isSelect"))))
				lids.add(row.get("lid").toString());
		}
		// Chosen lids 12 and -12 are sent as "12,-12"; with none chosen, an empty lids is sent.
		return Custom_School_json.submit(context, MURP_Main_Service.WebBm, "BmSubmit",
				"umcid", umcid.toString(), "lids", String.join(",", lids));
	}
}
