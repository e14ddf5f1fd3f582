package telnera.util.local;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 本地学校通知
 */
public class MURP_Sec_Content_View_Of_U {

	public static List<HashMap<String, Object>> sec_content_view_of_u(Integer umcid, int pagenow, int category, Context context) {
		return null;
	}
}
