package telnera.util.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 下载头像
 */
public class MURP_School_Course_Information_Get_avatar {

	public static Drawable get(String imageUrl, String filename, Context context, int type) {
		return null;
	}
}
