/*
 * Small string helpers: splitting on a literal separator, turning blank text into 0, and appending
 * timestamped error lines to a log file on external storage in debug builds only.
 */
package telnera.util.custom;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import telnera.ui.BuildConfig;

/**
 * 字符串工具
 */
public class Custom_String {

	/**
	 * 按分隔符拆分字符串（分隔符按原样匹配，中间的空段保留）
	 */
	public static String[] splitString(String s, String sep) {
		ArrayList<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		// The separator is matched literally, unlike String.split. For example, "a,,b" split on
		// "," gives "a", "", "b".
		while ((at = s.indexOf(sep, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + sep.length();
		}
		// The remainder is always added, so "" gives one empty string and "a," ends with an empty
		// string.
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * 空串或null为0，否则为其数值
	 */
	public static Integer NullToNumber(String s) {
		if (s == null || s.trim().equals(""))
			return 0;
		// Leading and trailing spaces are allowed; any other non-numeric text throws
		// NumberFormatException.
		return Integer.valueOf(s.trim());
	}

	/**
	 * 错误日志写入SD卡（只在调试版本中）
	 */
	public static void saveString(String title, String where, String text) {
		// Release builds skip logging entirely.
		if (!BuildConfig.DEBUG)
			return;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "murp");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "log.txt"), true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			// The file is opened in append mode, so each call adds one line of time, title, where
			// and text.
			out.write((time + " " + title + where + text + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
		}
	}
}
