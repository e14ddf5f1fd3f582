/*
 * Counts clicks per key in a single statement: a new key gets 1, and an existing key is replaced
 * with its old count plus 1. Any database error is swallowed.
 */
package telnera.db;

import android.content.Context;

/**
 * 功能点击次数统计（每个功能一行）
 */
public class MURP_Click_Sum {

	public static void Insert_Click(String key, Context context) {
		try {
			MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).execSQL(
					"insert or replace into murp_click(clickkey, counts) values (?, coalesce((select counts from murp_click where clickkey = ?), 0) + 1)",
					new Object[] { key, key });
		} catch (Exception e) {
		}
	}
}
