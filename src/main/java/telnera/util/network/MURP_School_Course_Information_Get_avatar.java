/*
 * Downloads an image through Custom_Sync_Image_Loader and turns any exception into a null result,
 * so callers only need to check for null.
 */
package telnera.util.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

import telnera.util.custom.Custom_Sync_Image_Loader;

/**
 * 下载头像
 */
public class MURP_School_Course_Information_Get_avatar {

	/**
	 * 经 Custom_Sync_Image_Loader 下载到本地缓存（type 0 image/，1 avatar/，2 mooc/）后读出
	 * @return 图片，取不到时为 null
	 */
	public static Drawable get(String imageUrl, String filename, Context context, int type) {
		try {
			return Custom_Sync_Image_Loader.loadImageFromUrl(imageUrl, filename, type);
		} catch (Exception e) {
			// The failure is only printed, not passed on.
			e.printStackTrace();
			return null;
		}
	}
}
