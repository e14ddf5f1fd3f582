package telnera.util.network;

import android.content.Context;

/**
 * 选课
 */
public class School_My_College_XK_Get {

	public static Object MutualLessonGet(Integer umcid, int nowpage, Context context) {
		return null;
	}
}
