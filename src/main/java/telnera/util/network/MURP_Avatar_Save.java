package telnera.util.network;

import android.content.Context;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传图片
 */
public class MURP_Avatar_Save {

	public static Object CustomDataSavePic(Context context, String filepath, String filename, Integer umcid) {
		return null;
	}

	/**
	 * 上传发帖图片：文件原样 POST 到讨论服务器的 upload_pic，
	 * 返回服务器保存的文件名（发帖时作为 pic_url），失败返回 ""
	 */
	public static String CustomMoocSavePic(Context context, String filepath) {
		try {
			HttpPost httpPost = new HttpPost(MURP_Mooc_List_Get.url + "upload_pic");
			httpPost.setEntity(new FileEntity(new File(filepath), "image/jpeg"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity(), "utf-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
