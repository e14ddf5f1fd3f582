/*
 * Stores sign-in details and the server base address in one private preferences file. getUip falls
 * back to the address in the string resources when none has been saved.
 */
package telnera.db;

import android.content.Context;
import android.content.SharedPreferences;

import telnera.ui.R;

/**
 * 保存的登录信息与服务器地址
 */
public class MURP_Save_Login_Data {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("murp_login", Context.MODE_PRIVATE);
	}

	/**
	 * 服务器地址，形如 http://HOST:PORT/
	 */
	public static String getUip(Context context) {
		return prefs(context).getString("uip", context.getString(R.string.MIP));
	}

	public static void saveUip(Context context, String uip) {
		prefs(context).edit().putString("uip", uip).commit();
	}

	public static void saveData(Context context, String username, String password, Integer mcid, Integer umcid) {
		prefs(context).edit().putString("username", username).putString("password", password)
				.putInt("mcid", mcid).putInt("umcid", umcid).commit();
	}

	/**
	 * @return 用户名、密码、mcid、umcid，未保存时为null
	 */
	public static String[] getData(Context context) {
		SharedPreferences p = prefs(context);
		// The umcid key marks a completed saveData call. Without it, all four entries are null,
		// which MURP_Auto_Meg_Service checks through element 0.
		if (!p.contains("umcid"))
			return new String[] { null, null, null, null };
		return new String[] { p.getString("username", null), p.getString("password", null),
				Integer.toString(p.getInt("mcid", -2)), Integer.toString(p.getInt("umcid", -2)) };
	}

	/**
	 * Returns a boxed Integer, which is -2 when no user has been saved.
	 */
	public static Object getDataUMcid(Context context) {
		return prefs(context).getInt("umcid", -2);
	}
}
