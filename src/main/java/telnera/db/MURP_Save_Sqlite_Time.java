package telnera.db;

import android.content.Context;

/**
 * 本地数据同步时间
 */
public class MURP_Save_Sqlite_Time {

	public static void saveSqliteTime(Context context, int slot) {
	}
}
