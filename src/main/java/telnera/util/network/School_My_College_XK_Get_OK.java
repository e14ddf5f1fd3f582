package telnera.util.network;

import android.content.Context;

/**
 * 已选课程
 */
public class School_My_College_XK_Get_OK {

	public static Object MutualLessonGetOK(Integer umcid, Context context) {
		return null;
	}
}
