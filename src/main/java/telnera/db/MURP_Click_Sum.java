package telnera.db;

import android.content.Context;

/**
 * 功能点击次数统计
 */
public class MURP_Click_Sum {

	public static void Insert_Click(String key, Context context) {
	}
}
