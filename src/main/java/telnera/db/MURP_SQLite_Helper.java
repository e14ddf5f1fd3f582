package telnera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库
 */
public class MURP_SQLite_Helper {

	public static SQLiteDatabase getMURPSQLiteReadableDb(Context context) {
		return null;
	}
}
