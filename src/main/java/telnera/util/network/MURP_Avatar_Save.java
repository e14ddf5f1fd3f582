package telnera.util.network;

import android.content.Context;

/**
 * 上传图片
 */
public class MURP_Avatar_Save {

	public static Object CustomDataSavePic(Context context, String filepath, String filename, Integer umcid) {
		return null;
	}

	public static String CustomMoocSavePic(Context context, String filepath) {
		return null;
	}
}
