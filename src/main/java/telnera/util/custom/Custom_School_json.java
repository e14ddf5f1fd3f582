/*
 * Holds one school service reply, read by Gson, and the shared request path for these replies.
 * post sends a UTF-8 form and parses the body; fetch turns any failure into null; submit and the
 * two code overloads reduce the result to the errorCode scheme the screens use. rows flattens the
 * reply into list rows. stored and store keep replies with data in the murp_school_cache
 * preferences as JSON, so a failed or empty fetch never overwrites good saved data.
 */
package telnera.util.custom;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import telnera.db.MURP_Save_Login_Data;

/**
 * 学校服务的返回：success 为 "true" 时 info 为数据行，否则 error_info 为原因；分页时 page_counts 为总页数。
 * 这里也放各个学校服务请求共用的部分：表单 POST 到 getUip + Web* + "/" + 方法名
 */
public class Custom_School_json 
{
	/** 取不到数据时给用户看的原因 */
	public static final String NET_FAIL = "网络不给力哦";

	private String success;
	private String error_info;
	private String page_counts;
	/**
	 * Null when the reply has no info key; getInfo covers that with an empty list.
	 */
	private List<HashMap<String, String>> info;

	public String getSuccess() {
		return success;
	}
	public String getError_info() {
		return error_info;
	}
	public String getPage_counts() {
		return page_counts;
	}
	public List<HashMap<String, String>> getInfo() {
		return info == null ? new ArrayList<HashMap<String, String>>() : info;
	}

	/**
	 * 表单 POST，params 为名、值交替；非 200 或连接失败抛出 IOException
	 */
	public static Custom_School_json post(Context con, String web, String method, String... params) throws IOException
	{
		HttpPost httpPost = new HttpPost(MURP_Save_Login_Data.getUip(con) + web + "/" + method);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Parameters are read in name-value pairs, so an odd count fails with an index error on
		// the last name.
		for (int i = 0; i < params.length; i += 2)
			pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
		httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		// A new client is made for each request, so no connection or cookie state is carried
		// between calls.
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() != 200)
			throw new IOException("status " + httpResponse.getStatusLine().getStatusCode());
		// A 200 reply whose body is not this JSON shape makes Gson throw, which fetch also reports
		// as null.
		return new Gson().fromJson(EntityUtils.toString(httpResponse.getEntity(), "utf-8"), Custom_School_json.class);
	}

	/**
	 * 同 post，取不到时为 null
	 */
	public static Custom_School_json fetch(Context con, String web, String method, String... params)
	{
		try {
			// Network errors, non-200 status and parse failures all end up here as null.
			return post(con, web, method, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 提交：成功为 "true"，否则为服务器给的原因，取不到时为 NET_FAIL
	 */
	public static String submit(Context con, String web, String method, String... params)
	{
		Custom_School_json json = fetch(con, web, method, params);
		if (json == null)
			return NET_FAIL;
		// A reply that is not "true" passes on error_info, which can itself be null; code then
		// maps that to -1.
		return "true".equals(json.success) ? "true" : json.error_info;
	}

	/** 提交结果对应的 errorCode：0 成功，-1 被拒绝，-2 取不到 */
	public static int code(String result) {
		// For example, "true" gives 0, NET_FAIL gives -2, and any server reason or null gives -1.
		return "true".equals(result) ? 0 : NET_FAIL.equals(result) ? -2 : -1;
	}

	/** 查询结果对应的 errorCode：0 有数据，-1 无数据，-2 取不到 */
	public static int code(Custom_School_json json) {
		if (json == null)
			return -2;
		// A successful reply with an empty info list still counts as -1, the same as a refusal.
		return "true".equals(json.success) && json.getInfo().size() > 0 ? 0 : -1;
	}

	/** 数据行（取不到时为空表） */
	public static List<HashMap<String, Object>> rows(Custom_School_json json) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (json != null && "true".equals(json.success))
			for (HashMap<String, String> row : json.getInfo())
				list.add(new HashMap<String, Object>(row));
		return list;
	}

	/** 上次保存的返回（学校信息的本地记录、新闻缓存），没有时为 null */
	public static Custom_School_json stored(Context con, String key) {
		String text = con.getSharedPreferences("murp_school_cache", Context.MODE_PRIVATE).getString(key, null);
		// Returns null both when nothing was saved and when the saved text parses to nothing.
		return text == null ? null : new Gson().fromJson(text, Custom_School_json.class);
	}

	/** 保存有数据的返回（空的返回不代替服务器的），原样返回 json */
	public static Custom_School_json store(Context con, String key, Custom_School_json json) {
		// Only replies that code gives 0 are written, so a refusal or empty page leaves the old
		// copy in place; commit writes synchronously.
		if (code(json) == 0)
			con.getSharedPreferences("murp_school_cache", Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(json)).commit();
		return json;
	}
}
