package telnera.util.network;

import android.content.Context;

/**
 * 文件下载
 */
public class MURP_Download_File {

	public static Object getFile(String url, String localpath) {
		return null;
	}
}
