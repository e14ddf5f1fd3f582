/*
 * Sends user feedback text through the shared school submit path and reports the outcome through
 * MURP_Set_Opinion.errorCode.
 */
package telnera.util.network;

import android.content.Context;

import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Set_Opinion;
import telnera.util.custom.Custom_School_json;

/**
 * 意见反馈：WebMain/Feedback（mcid, text）
 */
public class MURP_Feed_Back {

	/**
	 * @return "true"，或失败的原因
	 */
	public static Object Feedback(Integer mcid, String text, Context context) {
		String result = Custom_School_json.submit(context, MURP_Main_Service.WebMain, "Feedback", "mcid", mcid.toString(), "text", text);
		// 0 when accepted, -1 when refused with a reason, and -2 when no reply came.
		MURP_Set_Opinion.errorCode = Custom_School_json.code(result);
		return result;
	}
}
