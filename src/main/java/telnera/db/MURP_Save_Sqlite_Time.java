/*
 * Records when a local data slot was last synced, as milliseconds under "time" plus the slot
 * number; for example, slot 0 uses key time0.
 */
package telnera.db;

import android.content.Context;

/**
 * 本地数据同步时间（0 群组列表）
 */
public class MURP_Save_Sqlite_Time {

	public static void saveSqliteTime(Context context, int slot) {
		context.getSharedPreferences("murp_sqlite_time", Context.MODE_PRIVATE).edit()
				.putLong("time" + slot, System.currentTimeMillis()).commit();
	}
}
