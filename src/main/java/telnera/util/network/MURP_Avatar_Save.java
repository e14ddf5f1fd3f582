/*
 * Sends local image files as raw JPEG POST bodies. One method uploads the user's avatar to the
 * school server and reports through MURP_Login_Register_UserInfo.errorCode. The other uploads a
 * post picture to the discussion server and returns the name that server gives it.
 */
package telnera.util.network;

import android.content.Context;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import telnera.db.MURP_Save_Login_Data;
import telnera.ui.activity.MURP_Login_Register_UserInfo;

/**
 * 上传图片
 */
public class MURP_Avatar_Save {

	/**
	 * 上传用户头像：filepath 目录下的 filename 原样 POST 到 head/<umcid>.jpg，之后那里就是新头像
	 * @return "true"，失败时为 ""
	 */
	public static Object CustomDataSavePic(Context context, String filepath, String filename, Integer umcid) {
		String result = "";
		try {
			// The target path is built from umcid alone, so each new upload replaces that user's
			// previous avatar.
			HttpPost httpPost = new HttpPost(MURP_Save_Login_Data.getUip(context) + "head/" + umcid + ".jpg");
			// The file is sent as the whole body, not as a multipart form, with content type
			// image/jpeg.
			httpPost.setEntity(new FileEntity(new File(filepath, filename), "image/jpeg"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			// Only status 200 counts as success; the reply body is not read.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
				result = "true";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both a non-200 status and an exception give -2; there is no -1 case here.
		MURP_Login_Register_UserInfo.errorCode = result.isEmpty() ? -2 : 0;
		return result;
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
				// The trimmed reply body is taken as the saved file name; an empty body also comes
				// back as "".
				return EntityUtils.toString(httpResponse.getEntity(), "utf-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Non-200 status and exceptions both end here, so "" is the only failure signal.
		return "";
	}
}
