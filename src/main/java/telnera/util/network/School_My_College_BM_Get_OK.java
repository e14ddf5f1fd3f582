package telnera.util.network;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 已报名项目
 */
public class School_My_College_BM_Get_OK {

	public static List<HashMap<String, Object>> BMGetOK(Context context, Integer umcid) {
		return null;
	}
}
