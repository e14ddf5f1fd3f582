package telnera.util.local;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 本地会话列表
 */
public class MURP_Interflow_Get_List {

	public static List<HashMap<String, Object>> group_get_local(int nowpage, Context context) {
		return null;
	}
}
