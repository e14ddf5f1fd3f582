/*
 * Single shared SQLiteOpenHelper for local storage. getMURPSQLiteReadableDb always returns the
 * writable database and rebuilds the helper only when a different application context arrives.
 * onCreate creates five tables on the first open. Because the version stays 1 and onUpgrade is
 * empty, edits to onCreate reach only fresh installs.
 */
package telnera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库
 * 					聊天记录、最近联系人、群组、学校通知、功能点击次数
 * 					使用应用的上下文打开，调用者不关闭
 */
public class MURP_SQLite_Helper extends SQLiteOpenHelper {

	private static MURP_SQLite_Helper helper;
	private final Context context;

	private MURP_SQLite_Helper(Context context) {
		super(context, "murp.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Holds both group and personal chat rows. bstate is -1 while a group message is sending,
		// -2 when its send failed, and 1 for stored history. dataid is the server's per-group
		// number that history import uses to skip duplicates.
		db.execSQL("create table murp_messagecontent(id integer primary key autoincrement, umcid integer, messagetype text,"
				+ " messagecontent text, sendtime text, sendumcid integer, groupid integer, btype integer, bstate integer,"
				+ " isread integer, sendname text, dataid integer, bmsgID text, ifdelete integer default 0)");
		db.execSQL("create table murp_friend(bid integer, bname text, intr text, Stime text, msgcount integer)");
		// bid is the primary key, so each group has exactly one row, which Group_Put updates or
		// inserts.
		db.execSQL("create table murp_groupbase(bid integer primary key, bname text, intr text, Stime text,"
				+ " msgcount integer default 0, username text, counts integer, type text, btype integer, filepath text)");
		db.execSQL("create table murp_schoolcontent(conid integer primary key, umcid integer, type integer, title text,"
				+ " content text, sendname text, sendtime text, choice text, state integer default 0, reply text)");
		db.execSQL("create table murp_click(clickkey text primary key, counts integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 数据库（可读写）
	 * @param context 任意上下文，为null时沿用上一次的应用上下文
	 */
	public static synchronized SQLiteDatabase getMURPSQLiteReadableDb(Context context) {
		// Application contexts are compared rather than the caller's own context, so activities
		// and services share one helper; a null argument keeps the current helper.
		Context app = context == null ? null : context.getApplicationContext();
		if (helper == null || (app != null && app != helper.context))
			helper = new MURP_SQLite_Helper(app);
		return helper.getWritableDatabase();
	}
}
