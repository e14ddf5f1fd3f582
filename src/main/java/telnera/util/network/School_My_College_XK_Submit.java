package telnera.util.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课提交
 */
public class School_My_College_XK_Submit {

	public static Object MutualLessonSubmit(Integer umcid, ArrayList<String> lSidBox, Context context) {
		return null;
	}
}
