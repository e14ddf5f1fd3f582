/*
 * Talks to the discussion server by HTTP POST. Each public method builds a form with username,
 * password and request fields and posts it to one endpoint under url. It parses the JSON reply
 * with Gson and flattens it into a list of string-keyed maps. Results leave two ways: the returned
 * rows, and static errorCode and page_counts fields on MURP_Mooc_List, MURP_Mooc_Content,
 * MURP_Mooc_New or MURP_Mooc_Search, which callers read after the call returns. In general 0 is
 * success, -1 is a reply whose success isn't "true", and -2 is a non-200 status or any thrown
 * exception. Mooc_Mb_send_image does no network work; it only looks for a local picture file.
 */
package telnera.util.network;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.ui.R;
import telnera.ui.activity.MURP_Mooc_Content;
import telnera.ui.activity.MURP_Mooc_List;
import telnera.ui.activity.MURP_Mooc_New;
import telnera.ui.activity.MURP_Mooc_Search;
import telnera.util.custom.Custom_MD5;
import telnera.util.custom.Custom_Mooc_Content_See;
import telnera.util.custom.Custom_Mooc_Content_See_List;
import telnera.util.custom.Custom_Mooc_Content_Send;
import telnera.util.custom.Custom_Mooc_List_json;
import telnera.util.custom.Custom_Mooc_List_json_info;
import telnera.util.custom.Custom_Mooc_invitation;
import telnera.util.custom.Custom_Mooc_invitation_json_info;
import telnera.util.custom.Custom_Mooc_theme;
import telnera.util.custom.Custom_Mooc_theme_list;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Holds no instance state: every method is static and synchronous, and apart from url the only
 * shared state is the activity statics it writes, so two calls that report into the same activity
 * overwrite each other's errorCode.
 */
public class MURP_Mooc_List_Get {
	// 讨论服务器地址：系统属性 telnera.mooc.url 指向本机的替身服务器，缺省为原地址
	static  String url = System.getProperty("telnera.mooc.url", "http://203.0.113.10:8096/mooc/");
	
	
	/**
	 * 获取缓存
	 * @param con
	 * @param username
	 * @param password
	 * @param page_num
	 * @param type
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> MOOC_Mb_get_cache(Context con,
			String username, String password,
			String page_num , String type){
		// Passes every argument straight to Mooc_Mb_get_first, so this makes the same network
		// request and reads or writes no local storage.
		return Mooc_Mb_get_first(con, username, password, page_num, type);
	}
	
	
	/**
	 * Fetches one page of discussion threads for the list screen and reports through
	 * MURP_Mooc_List.errorCode and MURP_Mooc_List.page_counts.
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_get_first(Context con, String username, String password, String page_num , String type) {
		
		//定义myGroup数组,存储从服务器取出来的数据
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Maps the screen's type code to the server's thread filter: "0" gives enrollCourses, "1"
		// subscribed, "2" active. Any other code, such as "3", leaves commentThreadType empty, and
		// it is still sent as an empty field. A null type throws here, before the try block, so it
		// reaches the caller.
		String commentThreadType = "";
		if(type.equals("0")){
			commentThreadType = "enrollCourses";
		}else if(type.equals("1")){
			commentThreadType = "subscribed";
		}else if(type.equals("2")){
			commentThreadType = "active";
		}
		// The same endpoint serves Mooc_Mb_Get_Search, which sends keyword and search_type in
		// place of commentThreadType.
		HttpPost httpPost = new HttpPost(url+"user_commentThread_list");
		
		//将参数写到列表中
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("page_num", page_num));
		params.add(new BasicNameValuePair("commentThreadType", commentThreadType));
		
		try{
			// Form-encodes the fields as UTF-8 so non-ASCII titles and bodies reach the server
			// intact; UnsupportedEncodingException is this constructor's checked exception.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only status 200 is parsed; any other code, including other 2xx codes, gives -2 and
			// an empty list.
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				// Gson fills Custom_Mooc_List_json by JSON field names. A malformed body throws a
				// runtime exception that ends in the last catch with -2.
				Custom_Mooc_List_json mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_List_json>() {}.getType());
				// success is compared as the string "true", so any other value, such as "false",
				// yields -1 and no rows.
				if (mooc_json.getSuccess().equals("true")) 
				{
					// page_counts is overwritten only when the reply carries a non-empty value;
					// otherwise the previous page's count stays. A non-numeric value such as "abc"
					// throws before any row is built, so the list stays empty and errorCode
					// becomes -2.
					if(mooc_json.getPage_counts() != null && !mooc_json.getPage_counts().equals("")){
						MURP_Mooc_List.page_counts = Integer.parseInt(mooc_json.getPage_counts());
					}
					
					// Each info entry becomes one map. Its keys are the contract with whatever
					// reads these rows, so renaming a key here needs the same change where it is
					// read.
					for(int i = 0 ; i < mooc_json.getInfo().size() ; i++)
					{
						Custom_Mooc_List_json_info info = mooc_json.getInfo().get(i);
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						
						mapset.put("body", info.getBody());
						mapset.put("author_username", info.getAuthor_username());
						mapset.put("last_activity_at", info.getLast_activity_at());
						// owner_umcid and comment_owner_umcid below come from the same getter, so
						// the two keys always hold the same value.
						mapset.put("owner_umcid", info.getFirst_comment_owner_umcid());
						mapset.put("title", info.getTitle());
						mapset.put("created_at", info.getCreated_at());
						mapset.put("commentThread_url", info.getCommentThread_url());
						mapset.put("comment_count", info.getComment_count());
						mapset.put("down_count", info.getDown_count());
						mapset.put("course_id", info.getCourse_id());
						mapset.put("course_url", info.getCourse_url());
						mapset.put("author_id", info.getAuthor_id());
						mapset.put("comment_thread_id", info.getComment_thread_id());
						mapset.put("type", info.getType());
						mapset.put("first_pic", info.getFirst_pic());
						mapset.put("up_count", info.getUp_count());
						mapset.put("course_name", info.getCourse_name());
						mapset.put("followed", info.getFollowed());
						mapset.put("done", info.getDone());
						mapset.put("commented", info.getCommented());
						mapset.put("first_comment_owner", info.getFirst_comment_owner());
						mapset.put("first_comment", info.getFirst_comment());
						// isread starts at 0 for every row; no server value feeds it.
						mapset.put("isread", 0);
						mapset.put("comment_owner_umcid", info.getFirst_comment_owner_umcid());
						mapset.put("comment_created_at", info.getFirst_comment_created_at());
						
						
						myGroup.add(mapset);
					}
					// 0 is set only after every row is built. If a row throws partway through, the
					// rows already added are still returned, while errorCode reads -2.
					MURP_Mooc_List.errorCode = 0; 
				}else {
					MURP_Mooc_List.errorCode = -1; 
				}
			}
			else
			{
				MURP_Mooc_List.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}catch (Exception e) {
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}
		// An empty list may mean an empty page or a failure; only errorCode tells them apart.
		return myGroup;
	}

	
	/**
	 * 获取讨论详情及评论
	 * @param con
	 * @param username
	 * @param password
	 * @param comment_thread_id
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_get_invitation(Context con,
			String username, String password,
			String comment_thread_id) {
		// Loads one thread and its comments for the content screen and reports through
		// MURP_Mooc_Content.errorCode.
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		HttpPost httpPost = new HttpPost(url+"commentThread_detail");
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("comment_thread_id", comment_thread_id));

		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_invitation mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_invitation>() {}.getType());
				if (mooc_json.getSuccess().equals("true")) {

					// The first row holds only the thread detail object under
					// commentThread_detail; comment rows follow from index 1. For example, a
					// thread with 3 comments returns 4 rows.
					HashMap<String, Object> mapset1 = new HashMap<String, Object>();
					mapset1.put("commentThread_detail", mooc_json.getCommentThread_detail());
					myGroup.add(mapset1);
					
					for(int i = 0 ; i < mooc_json.getComments().size() ; i++){
						
						Custom_Mooc_invitation_json_info info = mooc_json.getComments().get(i);
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						// Comment rows carry only body, author_username and created_at, unlike the
						// thread rows of the list call.
						mapset.put("body", info.getBody());
						mapset.put("author_username", info.getAuthor_username());
						mapset.put("created_at", info.getCreated_at());
						
						myGroup.add(mapset);
					}
					MURP_Mooc_Content.errorCode = 0; 
				} else {
					MURP_Mooc_Content.errorCode = -1;
				}
			}
			else
			{
				MURP_Mooc_Content.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}
		return myGroup;
	}

	/**
	 * 进入讨论发送评论
	 * @param con
	 * @param username
	 * @param password
	 * @param course_id
	 * @param title
	 * @param body
	 * @param comment_thread_id
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_Send_invitation(Context con,
			String username, String password,
			String course_id, String title, String body , String comment_thread_id) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Posts a reply into an existing thread. course_id and title travel with the body, and the
		// result is reported only through MURP_Mooc_Content.errorCode.
		HttpPost httpPost = new HttpPost(url+"user_post_comment");
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("course_id", course_id));
		
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("body", body));
		
		params.add(new BasicNameValuePair("comment_thread_id", comment_thread_id));
		
		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_Content_Send mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_Content_Send>() {}.getType());
				if (mooc_json.getSuccess().equals("true")) {
					// errorCode is written only when info is exactly "post ok". A success reply
					// with any other info leaves errorCode at whatever value it held before this
					// call.
					if(mooc_json.getInfo().equals("post ok")){
						MURP_Mooc_Content.errorCode = 0; 
					}
				}else{
					MURP_Mooc_Content.errorCode = -1;
				}
			}
			else
			{
				MURP_Mooc_Content.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}
		// Always returns an empty list; nothing is ever added to myGroup here.
		return myGroup;
	}
	
	
	/**
	 * 发送笑脸赞 up or down
	 * @param con
	 * @param username
	 * @param password
	 * @param comment_thread_id
	 * @param up_or_down
	 * @param index
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_Send_up_or_down(Context con,
			String username, String password,
			String comment_thread_id, String up_or_down,String index) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Sends an up or down vote on a thread and reports through MURP_Mooc_List.errorCode.
		HttpPost httpPost = new HttpPost(url+"commentThread_up_or_down");
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("comment_thread_id", comment_thread_id));
		params.add(new BasicNameValuePair("up_or_down", up_or_down));
		
		
		// Reset before the request, so a reply outside the handled cases reports 0 instead of a
		// value left from an earlier call.
		MURP_Mooc_List.errorCode = 0;
		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_Content_Send mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_Content_Send>() {}.getType());
				
				if (mooc_json.getSuccess().equals("true")) {
					if(mooc_json.getInfo().equals("post ok")){
						
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						// index is never sent to the server. It is echoed back in the row so the
						// caller can match the reply to the list position that made the request.
						mapset.put("index", index);
						mapset.put("post", "ok");
						myGroup.add(mapset);
						
						MURP_Mooc_List.errorCode = 0;
					}
				}else{
					HashMap<String, Object> mapset = new HashMap<String, Object>();
					mapset.put("index", index);
					// Maps the server texts "alread down" to -5 and "alread up" to -6. Any other
					// error text keeps errorCode at 0 and is passed to the screen in post
					// unchanged.
					if(mooc_json.getError_info().equals("alread down")){
						MURP_Mooc_List.errorCode = -5;
						mapset.put("post", "alread down");
					}else if(mooc_json.getError_info().equals("alread up")){
						MURP_Mooc_List.errorCode = -6;
						mapset.put("post", "alread up");
					}else {
						mapset.put("post", mooc_json.getError_info());
					}
					myGroup.add(mapset);
				}
			}
			else
			{
				MURP_Mooc_List.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}catch (Exception e) {
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}
		// The screens read the first row, so a request that got no answer says so there.
		if (myGroup.isEmpty()) {
			// Every path above adds at most one row, so with this fallback the method always
			// returns exactly one row. That row also covers a success reply whose info isn't "post
			// ok", which then carries errorCode 0 together with the network message.
			HashMap<String, Object> mapset = new HashMap<String, Object>();
			mapset.put("index", index);
			mapset.put("post", "您的网络不给力哦!");
			myGroup.add(mapset);
		}
		return myGroup;
	}
	
	

	/**
	 * 查看评论
	 * @param con
	 * @param username
	 * @param password
	 * @param comment_thread_id
	 * @param page_num
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_Send_See(Context con, 
			String username, String password, String comment_thread_id, String page_num) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Fetches one page of comments for a thread. It sets MURP_Mooc_Content.page_counts the
		// same way the list call sets its own count.
		HttpPost httpPost = new HttpPost(url+"commentThread_comment_list");
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("comment_thread_id", comment_thread_id));
		params.add(new BasicNameValuePair("page_num", page_num));
		
		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_Content_See mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_Content_See>() {}.getType());
				
				// The success path never writes errorCode, so it keeps whatever value the caller
				// or an earlier call left there.
				if (mooc_json.getSuccess().equals("true")) {
					if(mooc_json.getPage_counts() != null && !mooc_json.getPage_counts().equals("")){
						MURP_Mooc_Content.page_counts = Integer.parseInt(mooc_json.getPage_counts());
					}
					for(int i = 0 ; i < mooc_json.getInfo().size() ; i++){
						Custom_Mooc_Content_See_List info = mooc_json.getInfo().get(i);
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						mapset.put("body", info.getBody());
						mapset.put("author_username", info.getAuthor_username());
						mapset.put("created_at", info.getCreated_at());
						
						myGroup.add(mapset);
					}
				}else{
					// Only the error text "param error" sets -1; any other failure text leaves
					// errorCode unchanged and returns no rows.
					if(mooc_json.getError_info().equals("param error")){
						MURP_Mooc_Content.errorCode = -1;
					}
				}
			}
			else
			{
				MURP_Mooc_Content.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}catch (Exception e) {
			MURP_Mooc_Content.errorCode = -2; 
			e.printStackTrace();
		}
		
		return myGroup;
	}
	
	
	/**
	 * 获取讨论主题
	 * @param con
	 * @param username
	 * @param password
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_get_theme(Context con,
			String username, String password) {
		//定义myGroup数组,存储从服务器取出来的数据
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Fetches the user's enrolled courses for the new-thread screen. Each row carries only
		// course_id and course_name, and the result is reported through MURP_Mooc_New.errorCode.
		HttpPost httpPost = new HttpPost(url+"enrollCourses_list");
		
		//将参数写到列表中
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		
		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_theme mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_theme>() {}.getType());
				
				if (mooc_json.getSuccess().equals("true")) {
					for(int i = 0 ; i < mooc_json.getCourses().size() ; i++)
					{
						Custom_Mooc_theme_list info = mooc_json.getCourses().get(i);
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						
						mapset.put("course_id", info.getCourse_id());
						mapset.put("course_name", info.getCourse_name());
						
						myGroup.add(mapset);
					}
					MURP_Mooc_New.errorCode = 0; 
				} else {
					MURP_Mooc_New.errorCode = -1; 
				}
			}else{
				MURP_Mooc_New.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_New.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_New.errorCode = -2; 
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			MURP_Mooc_New.errorCode = -2; 
			e.printStackTrace();
		}
		return myGroup;
	}

	
	/**
	 * 发送新讨论
	 * @param con
	 * @param username
	 * @param password
	 * @param course_id
	 * @param title
	 * @param body
	 * @param pic_url
	 */
	public static  ArrayList<HashMap<String, Object>> Mooc_Mb_Send_new(Context con, String username,
			String password, String course_id, String title, String body,String pic_url) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Creates a new thread. pic_url is sent exactly as passed, and the outcome goes to
		// MURP_Mooc_New.errorCode plus at most one row.
		HttpPost httpPost = new HttpPost(url+"user_post_commentThread");
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("course_id", course_id));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("body", body));
		params.add(new BasicNameValuePair("pic_url", pic_url));

		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_Content_Send mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_Content_Send>() {}.getType());
				
				// A success reply whose info isn't "post ok" adds no row and leaves errorCode
				// unchanged.
				if (mooc_json.getSuccess().equals("true")) {
					if(mooc_json.getInfo().equals("post ok")){
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						mapset.put("post", "ok");
						myGroup.add(mapset);
						MURP_Mooc_New.errorCode = 0;
					}
				}else{
					HashMap<String, Object> mapset = new HashMap<String, Object>();
					// On this screen -5 means "param error" and -6 means "login error", unlike the
					// vote and follow calls, where the same numbers mean already voted. Any other
					// text sets 0 and passes the text on in post.
					if(mooc_json.getError_info().equals("param error")){
						MURP_Mooc_New.errorCode = -5;
						mapset.put("post", "param error");
					}else if(mooc_json.getError_info().equals("login error")){
						MURP_Mooc_New.errorCode = -6;
						mapset.put("post", "login error");
					}else{
						MURP_Mooc_New.errorCode = 0;
						mapset.put("post", mooc_json.getError_info());
					}
					myGroup.add(mapset);
				}
			}
			else
			{
				MURP_Mooc_New.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_New.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_New.errorCode = -2; 
			e.printStackTrace();
		}catch (Exception e) {
			MURP_Mooc_New.errorCode = -2; 
			e.printStackTrace();
		}
		
		// Has no fallback row, so a network failure or non-200 status returns an empty list with
		// errorCode -2.
		return myGroup;
	}

	public static String Mooc_Mb_send_image(Context con) {
		
		// Builds the picture path from the external storage root, the ImagePath string resource
		// and the MD5 of MURP_Mooc_New.random followed by ".jpg". If random is 42, the file name
		// is the hash of "42.jpg", with no extension of its own. MURP_Mooc_New.random must
		// therefore still hold the value that was used when the picture was stored.
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
				con.getString(R.string.ImagePath)+Custom_MD5.getMD5(
				MURP_Mooc_New.random+".jpg")+"";
		
		String filename = "";
		File file = new File(filepath);
		// Returns an empty string when no such file exists; otherwise it returns whatever
		// MURP_Avatar_Save.CustomMoocSavePic gives for that path.
		if(file.exists()){
			filename = MURP_Avatar_Save.CustomMoocSavePic(con, filepath);
		}
		return filename;
	}

	/**
	 * 搜索
	 * @param con
	 * @param username
	 * @param password
	 * @param page_num
	 * @param keyword
	 * @param search_type
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_Get_Search(
			Context con, String username, String password, String page_num,
			String keyword, String search_type) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		// Runs a keyword search on the thread-list endpoint. It builds rows with exactly the same
		// keys as Mooc_Mb_get_first, but writes MURP_Mooc_Search.errorCode and
		// MURP_Mooc_Search.page_counts.
		HttpPost httpPost = new HttpPost(url+"user_commentThread_list");
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("page_num", page_num));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("search_type", search_type));

		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_List_json mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_List_json>() {}.getType());


				if (mooc_json.getSuccess().equals("true")) {
					
					// As in the list call, an absent or empty count keeps the previous value, and
					// a non-numeric one ends in -2 with no rows.
					if(mooc_json.getPage_counts() != null && !mooc_json.getPage_counts().equals("")){
						MURP_Mooc_Search.page_counts = Integer.parseInt(mooc_json.getPage_counts());
					}
					
					 for(int i = 0 ; i < mooc_json.getInfo().size() ; i++)
						{
							Custom_Mooc_List_json_info info = mooc_json.getInfo().get(i);
							HashMap<String, Object> mapset = new HashMap<String, Object>();
							
							mapset.put("body", info.getBody());
							mapset.put("author_username", info.getAuthor_username());
							mapset.put("last_activity_at", info.getLast_activity_at());
							mapset.put("owner_umcid", info.getFirst_comment_owner_umcid());
							mapset.put("title", info.getTitle());
							mapset.put("created_at", info.getCreated_at());
							mapset.put("commentThread_url", info.getCommentThread_url());
							mapset.put("comment_count", info.getComment_count());
							mapset.put("down_count", info.getDown_count());
							mapset.put("course_id", info.getCourse_id());
							mapset.put("course_url", info.getCourse_url());
							mapset.put("author_id", info.getAuthor_id());
							mapset.put("comment_thread_id", info.getComment_thread_id());
							mapset.put("type", info.getType());
							mapset.put("first_pic", info.getFirst_pic());
							mapset.put("up_count", info.getUp_count());
							mapset.put("course_name", info.getCourse_name());
							mapset.put("followed", info.getFollowed());
							mapset.put("done", info.getDone());
							mapset.put("commented", info.getCommented());
							mapset.put("first_comment_owner", info.getFirst_comment_owner());
							mapset.put("first_comment", info.getFirst_comment());
							mapset.put("isread", 0);
							mapset.put("comment_owner_umcid", info.getFirst_comment_owner_umcid());
							mapset.put("comment_created_at", info.getFirst_comment_created_at());
							
							myGroup.add(mapset);
						}
					 MURP_Mooc_Search.errorCode = 0;
				}
				else {
					MURP_Mooc_Search.errorCode = -1;
				}
			}
			else
			{
				MURP_Mooc_Search.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_Search.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_Search.errorCode = -2; 
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			MURP_Mooc_Search.errorCode = -2; 
			e.printStackTrace();
		}
		return myGroup;
	}

	/**
	 * 关注或取消关注讨论
	 * @param con
	 * @param username
	 * @param password
	 * @param comment_thread_id
	 * @param type "0" 关注, "1" 取消关注
	 * @param index
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> Mooc_Mb_Send_Attention(
			Context con, String username, String password,
			String comment_thread_id, String type,String index) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		String Post = "";
		// "0" posts to follow_commentThread and "1" to unfollow_commentThread. Any other value
		// leaves the address empty; a request to an empty address fails into a catch branch, which
		// ends in -2 and the fallback row.
		if(type.equals("0")){
			Post = url+"follow_commentThread";
		}else if(type.equals("1")){
			Post = url+"unfollow_commentThread";
		}
		
		HttpPost httpPost = new HttpPost(Post);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("comment_thread_id", comment_thread_id));
		
		// Reset for the same reason as in the vote call, so only the handled failure texts or an
		// exception change it from 0.
		MURP_Mooc_List.errorCode = 0;
		try{
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpentity);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				Gson gson = new Gson(); 
				Custom_Mooc_Content_Send mooc_json = gson.fromJson(strResult, 
						new TypeToken<Custom_Mooc_Content_Send>() {}.getType());
				
				if (mooc_json.getSuccess().equals("true")) {
					if(mooc_json.getInfo().equals("post ok")){
						
						HashMap<String, Object> mapset = new HashMap<String, Object>();
						mapset.put("index", index);
						mapset.put("post", "ok");
						myGroup.add(mapset);
						
						MURP_Mooc_List.errorCode = 0;
					}
				}else{
					HashMap<String, Object> mapset = new HashMap<String, Object>();
					mapset.put("index", index);
					// Reuses the vote call's mapping of "alread down" to -5 and "alread up" to -6,
					// so MURP_Mooc_List.errorCode has the same meanings after a follow or
					// unfollow.
					if(mooc_json.getError_info().equals("alread down")){
						MURP_Mooc_List.errorCode = -5;
						mapset.put("post", "alread down");
					}else if(mooc_json.getError_info().equals("alread up")){
						MURP_Mooc_List.errorCode = -6;
						mapset.put("post", "alread up");
					}else {
						mapset.put("post", mooc_json.getError_info());
					}

					myGroup.add(mapset);
				}
			}
			else
			{
				MURP_Mooc_List.errorCode = -2; 
			}
		}
		catch(UnsupportedEncodingException e)
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}catch (Exception e) {
			MURP_Mooc_List.errorCode = -2; 
			e.printStackTrace();
		}
		// The screens read the first row, so a request that got no answer says so there.
		if (myGroup.isEmpty()) {
			// As in the vote call, this guarantees exactly one row tagged with index, so the
			// caller can always update the list item it came from.
			HashMap<String, Object> mapset = new HashMap<String, Object>();
			mapset.put("index", index);
			mapset.put("post", "您的网络不给力哦!");
			myGroup.add(mapset);
		}
		return myGroup;
	}

}
