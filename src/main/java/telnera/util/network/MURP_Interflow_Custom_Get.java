/*
 * Fetches one page of a group's members through the shared fetch path and returns the rows.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.util.custom.Custom_School_json;

/**
 * 群组成员：WebMain/GroupCustomGet（page, umcid, mbid），按首字母排好，每页10人。
 * 行：id, bid, umcid, bname（姓名）, intr（班级）, filepath（头像地址）, initial（姓名拼音首字母）
 */
public class MURP_Interflow_Custom_Get {

	public static Object GroupCustomGet(int page, Integer umcid, int mbid, Context context) {
		// No errorCode is set here; any failure simply gives an empty list.
		return Custom_School_json.rows(Custom_School_json.fetch(context, MURP_Main_Service.WebMain, "GroupCustomGet",
				"page", Integer.toString(page), "umcid", umcid.toString(), "mbid", Integer.toString(mbid)));
	}
}
