/*
 * Posts a reply to a notice and writes the reply's code to MURP_School_Notice.errorCode. Only when
 * the server answers exactly "true" does it copy the reply into the local murp_schoolcontent row
 * for that conid.
 */
package telnera.util.network;

import android.content.Context;

import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_School_Notice;
import telnera.util.custom.Custom_School_json;

/**
 * 通知回复提交：WebMain/NoticeReply（conid, umcid, value 回复内容或所选项）
 */
public class MURP_School_Notice_Reply_Webservice {

	/**
	 * 成功后把回复记入本地的这条通知（murp_schoolcontent.reply）
	 * @return "true"，或失败的原因
	 */
	public static Object get(String conid, Integer umcid, String value, Context context) {
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMain, "NoticeReply",
				"conid", conid, "umcid", umcid.toString(), "value", value);
		MURP_School_Notice.errorCode = Custom_School_json.code(result);
		// A failed submit leaves the stored notice unchanged; value and conid bind to the two
		// placeholders in that order.
		if ("true".equals(result))
			MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).execSQL("update murp_schoolcontent set reply = ? where conid = ?",
					new Object[] { value, conid });
		return result;
	}
}
