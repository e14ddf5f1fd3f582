/*
 * Shows one discussion thread and its comments, and lets the user comment, vote up or down, follow
 * or unfollow, and page through more comments. onCreate copies the thread's fields from the intent
 * extras, shows a loading layout, and calls init() to queue a fetch task with MURP_Main_Service.
 * Every result comes back through refresh(), which reads an integer code in param[0] together with
 * the static errorCode. It cancels the shared ProgressDialog, then resets errorCode to 0. On a
 * successful thread fetch it inflates the post layout, fills the adapter through initdata and
 * wires every control through initlayout, whose click handlers queue further tasks answered by
 * later refresh calls. The post image is downloaded on a background thread, and handler message 0
 * then sets both images on the main thread.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_Click_Sum;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Mooc_Content_Adapter;
import telnera.ui.view.ListViewForScrollView;
import telnera.util.custom.Custom_Bitmap;
import telnera.util.custom.Custom_MD5;

public class MURP_Mooc_Content extends Activity implements IMurpActivity{
	private RelativeLayout murp_connect_title_bar;
	/**
	 * Read by refresh to tell success (0) from failure; the -1, -2 and -3 values choose the error
	 * text. refresh sets it back to 0 at the end of every call, so it must be set before each
	 * refresh that should see a failure.
	 */
	public static int errorCode = 0;
	
	private ListViewForScrollView mListView;
	private TextView murp_school_connect_bar_text,murp_mooc_posts_connect_time,
		murp_mooc_posts_connect_name,murp_mooc_posts_connect_item,murp_mooc_posts_connect_comment,
		murp_mooc_posts_connect_text,murp_mooc_posts_connect_up_count_text,murp_mooc_posts_connect_down_count_text,
		murp_mooc_posts_connect_class,murp_mooc_posts_content_title,murp_mooc_posts_connect_see;
	private Button murp_mooc_posts_connect_personal_mic,murp_school_connect_bar_back,murp_mooc_posts_connect_send;
	private ImageView murp_mooc_posts_connect_up_count_image,murp_mooc_posts_connect_down_count_image,murp_mooc_posts_connect_count_image,
		murp_mooc_posts_connect_attention_image;
	private LinearLayout murp_mooc_posts_connect_image_layout,murp_mooc_posts_connect_count,
		murp_mooc_posts_connect_down_count,murp_mooc_posts_connect_up_count,murp_mooc_posts_connect_attention;
	private RelativeLayout murp_mooc_posts_connect_send_layout;
	private MURP_Mooc_Content_Adapter adapter;
	private EditText murp_mooc_posts_connect_content;
	private RecognizerDialog isrDialog;
	private ProgressDialog pd;
	/**
	 * Last list handed to refresh. After a thread fetch, entry 0 carries commentThread_detail and
	 * later entries carry body, author_username and created_at. After a "see more" result, every
	 * entry is a comment.
	 */
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Copied from the intent extras. up_count and down_count must be integer strings because
	 * refresh parses and increments them. initlayout calls done.equals, so done must be non-null.
	 */
	private String invitation_id,invitation_title,invitation_content,up_count,down_count,comment_count,created_at,
			author_id,author_username,first_pic,course_url,course_id,course_name,done;
	/**
	 * Last requested comment page. init sets it to 1, the "see more" button increments it, and a
	 * failed page load (refresh case 2) steps it back.
	 */
	private int page;
	/**
	 * Upper bound for page. init sets it to 1, and initlayout raises it to 9999999 when the thread
	 * came back with more than 5 entries, which effectively leaves paging open until the server
	 * reports no data.
	 */
	public static int page_counts;
	/**
	 * isComment mirrors whether the send panel is open, and both toggles flip it. followed and
	 * commented start from the extras and are updated by refresh after a successful follow or
	 * comment.
	 */
	private boolean isComment,followed,commented;
	/**
	 * Kept across rebuilds of the layout. The download thread and the handler only fetch them
	 * while null, so after a successful comment re-runs initlayout, the cached bitmaps are simply
	 * put into the new ImageViews.
	 */
	private Bitmap invitation,avatar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Every later method reads these fields, so they are filled before init() queues the fetch
		// whose result triggers initlayout.
		Bundle b = getIntent().getExtras();
		invitation_title = b.getString("title");//得到传过来的bundle
		invitation_id = b.getString("comment_thread_id");
		author_username = b.getString("author_username");
		created_at = b.getString("created_at");
		first_pic = b.getString("first_pic");
		course_url = b.getString("course_url");
		comment_count = b.getString("comment_count");
		down_count = b.getString("down_count");
		up_count = b.getString("up_count");
		author_id = b.getString("author_id");
		course_id = b.getString("course_id");
		course_name = b.getString("course_name");
		followed = b.getBoolean("followed");
		commented = b.getBoolean("commented");
		done = b.getString("done");
		
		// Loading and title layout shown until refresh case 0 replaces it with
		// murp_mooc_posts_connect; the views found here belong only to this interim layout.
		setContentView(R.layout.murp_school_connect_title);		
		murp_connect_title_bar = (RelativeLayout)findViewById(R.id.murp_connect_title_bar);
		murp_connect_title_bar.setVisibility(RelativeLayout.VISIBLE);
		
		murp_school_connect_bar_text = (TextView)findViewById(R.id.murp_connect_title_bar_text);
		murp_school_connect_bar_text.setText(invitation_title);
		murp_school_connect_bar_back = (Button)findViewById(R.id.murp_connect_title_bar_back);
		murp_school_connect_bar_back.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the screen; onDestroy() then unregisters it from the service list.
				finish();
			}
		});
		// Registering in allActivity pairs with the removal in onDestroy.
		init();
		MURP_Main_Service.allActivity.add(this);
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views, which the download thread itself must not do.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
          // Sent only by the download thread in initlayout once the post image attempt has
          // finished, whether or not it succeeded.
          case 0:
              // 显示帖子图片和头像
        	  if(invitation!=null){
        		  ImageView iv = (ImageView) findViewById(R.id.murp_mooc_posts_connect_image);
        		  iv.setImageBitmap(invitation);
        	  }else{
        		  ImageView iv = (ImageView) findViewById(R.id.murp_mooc_posts_connect_image);
        		  iv.setImageBitmap(Custom_Bitmap.readBitMap(MURP_Mooc_Content.this, R.drawable.error_images));
        	  }
        	  // Avatar lookup order: cached field, then the local file named after author_id plus
        	  // ".jpg", then the bundled default avatar.
        	  if(avatar==null) avatar = getLoacalBitmap(author_id+".jpg"); //从本地取图片
        	  if(avatar==null){
        		  avatar = Custom_Bitmap.readBitMap(MURP_Mooc_Content.this, R.drawable.default_avatar);
        	  }
        	  ImageView iv = (ImageView) findViewById(R.id.murp_mooc_posts_connect_avatar);
        	  iv.setImageBitmap(avatar);
	      break;
          default:
	      break;
          }
        }
	};
	/**
	 * Must run after adapter is created and before initlayout, which rewrites the same content
	 * view from invitation_content. With fewer than 2 entries there is no comment after the thread
	 * detail, so the list is hidden. For example, a list of size 3 sets the content from entry 0
	 * and adds entries 1 and 2 as comment rows.
	 */
	public void  initdata(ArrayList<HashMap<String, Object>> data){
		if(data == null || data.size()<2){
			mListView.setVisibility(ListView.GONE);
		}
		if (data != null ) {
			invitation_content = data.get(0).get("commentThread_detail").toString();
        	murp_mooc_posts_connect_item = (TextView)findViewById(R.id.murp_mooc_posts_connect_item);
        	murp_mooc_posts_connect_item.setText(invitation_content);
        	
			for (int i = 1; i < data.size(); i++) {
				adapter.addItem(data.get(i).get("body").toString(),data.get(i).get("author_username").toString(),
						data.get(i).get("created_at").toString());
			}
		}
	}
	/**
	 * Binds and wires every control of the post layout, so it must follow
	 * setContentView(R.layout.murp_mooc_posts_connect). It can run more than once: each successful
	 * comment re-fetches the thread and rebuilds the screen. It reads data.size(), so data must be
	 * non-null.
	 */
	public void initlayout(){
		// The earlier setContentView replaced the title views found in onCreate, so the title and
		// back fields are rebound to this layout's ids.
		murp_school_connect_bar_text = (TextView)findViewById(R.id.murp_mooc_posts_connect_bar_text);
		murp_school_connect_bar_text.setText(invitation_title);
		murp_school_connect_bar_back = (Button)findViewById(R.id.murp_mooc_posts_connect_bar_back);
		murp_school_connect_bar_back.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		murp_mooc_posts_connect_name = (TextView)findViewById(R.id.murp_mooc_posts_connect_name);
		murp_mooc_posts_connect_name.setText(author_username);
		murp_mooc_posts_connect_time = (TextView)findViewById(R.id.murp_mooc_posts_connect_time);
		murp_mooc_posts_connect_time.setText(created_at);
		murp_mooc_posts_connect_class = (TextView)findViewById(R.id.murp_mooc_posts_connect_class);
		murp_mooc_posts_connect_class.setText(course_name);
		// The course link is shown only when there is a URL to open; a tap opens MURP_Mooc_Web
		// with the course name and URL and type "1".
		if(course_url !=null && !course_url.equals("")){
			murp_mooc_posts_connect_class.setVisibility(TextView.VISIBLE);
		}else {
			murp_mooc_posts_connect_class.setVisibility(TextView.GONE);
		}
		murp_mooc_posts_connect_class.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MURP_Mooc_Content.this,MURP_Mooc_Web.class);
				intent.putExtra("title", course_name);
				intent.putExtra("url", course_url);
				intent.putExtra("type", "1");
				intent.putExtra("redirect","");
				startActivity(intent);
			}
		});
		murp_mooc_posts_content_title = (TextView)findViewById(R.id.murp_mooc_posts_content_title);
		if(invitation_title !=null && !invitation_title.equals("")){
			murp_mooc_posts_content_title.setVisibility(TextView.VISIBLE);
			murp_mooc_posts_content_title.setText("来自于："+invitation_title);
		}else{
			murp_mooc_posts_content_title.setVisibility(TextView.GONE);
		}
		murp_mooc_posts_connect_item = (TextView)findViewById(R.id.murp_mooc_posts_connect_item);
		murp_mooc_posts_connect_item.setText(invitation_content);
		murp_mooc_posts_connect_text = (TextView)findViewById(R.id.murp_mooc_posts_connect_text);
		murp_mooc_posts_connect_text.setText(comment_count);
		murp_mooc_posts_connect_down_count_text = (TextView)findViewById(R.id.murp_mooc_posts_connect_down_count_text);
		murp_mooc_posts_connect_down_count_text.setText(down_count);
		murp_mooc_posts_connect_up_count_text = (TextView)findViewById(R.id.murp_mooc_posts_connect_up_count_text);
		murp_mooc_posts_connect_up_count_text.setText(up_count);
		murp_mooc_posts_connect_count_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_count_image);
		// Icon states come from the extras. done equal to "up" or "down" highlights exactly one
		// vote icon; any other value leaves both in the layout's default look.
		if(commented){
			murp_mooc_posts_connect_count_image.setBackgroundResource(R.drawable.mooc_count_1);
		}else{
			murp_mooc_posts_connect_count_image.setBackgroundResource(R.drawable.mooc_count_0);
		}
		if(done.equals("up")){
			murp_mooc_posts_connect_up_count_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_up_count_image);
			murp_mooc_posts_connect_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_1);
		}else if(done.equals("down")){
			murp_mooc_posts_connect_down_count_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_down_count_image);
			murp_mooc_posts_connect_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_1);
		}
		murp_mooc_posts_connect_attention_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_attention_image);
		if(followed){
			murp_mooc_posts_connect_attention_image.setBackgroundResource(R.drawable.mooc_attention_1);
		}else{
			murp_mooc_posts_connect_attention_image.setBackgroundResource(R.drawable.mooc_attention_0);
		}
		
		// When first_pic is empty, the image container keeps its layout visibility, and the
		// download below fails and yields null, which the handler answers with the error drawable.
		if(first_pic != null && !first_pic.equals("")){
			murp_mooc_posts_connect_image_layout = (LinearLayout)findViewById(R.id.murp_mooc_posts_connect_image_layout);
			murp_mooc_posts_connect_image_layout.setVisibility(TextView.VISIBLE);
		}
		// Network access must stay off the main thread, so the download runs here and the result
		// is handed to the handler through message 0.
		new Thread() {
    		@Override
			public void run() {
    			super.run();
    			if(invitation==null) invitation = getHttpBitmap(first_pic);// 获取网络图片后通知主线程显示
    			handler.sendEmptyMessage(0);    
    		}
    	}.start();
		murp_mooc_posts_connect_send_layout = (RelativeLayout)findViewById(R.id.murp_mooc_posts_connect_send_layout);
		// The comment panel starts closed, in line with isComment being reset to false further
		// down.
		murp_mooc_posts_connect_send_layout.setVisibility(RelativeLayout.GONE);
		murp_mooc_posts_connect_content = (EditText)findViewById(R.id.murp_mooc_posts_connect_content);
		murp_mooc_posts_connect_send = (Button)findViewById(R.id.murp_mooc_posts_connect_send);
		murp_mooc_posts_connect_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {   //发送评论操作
				// An empty body only shows a toast. Otherwise the keyboard is hidden, the box
				// cleared and the panel closed, with isComment reset so both toggles stay in step.
				// The send task's result arrives as refresh case 4.
				String body = murp_mooc_posts_connect_content.getText().toString();
				if( body != null && !body.equals("")){
					// A single dialog is created lazily and shared by every action; refresh
					// cancels it at the start of each result.
					if(pd == null) pd = new ProgressDialog(MURP_Mooc_Content.this);//正在加载对话框
					pd.setMessage("正在提交评论信息");
					pd.show();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(murp_mooc_posts_connect_content.getWindowToken(), 0);
					murp_mooc_posts_connect_content.setText("");
					murp_mooc_posts_connect_send_layout.setVisibility(RelativeLayout.GONE);
					murp_mooc_posts_connect_comment.setText("我要评论");
					isComment = false;
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("course_id", course_id);
					param.put("title", invitation_title);
					param.put("body", body);
					param.put("comment_thread_id", invitation_id);
					MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_INVITATION_SEND,param);//接口调用，并且返回信息！
					MURP_Main_Service.newTask(task);
				}else{
					Toast.makeText(MURP_Mooc_Content.this, "您尚未输入评论文字哦，请检查！", 5000).show();
				}
			}
		});
		murp_mooc_posts_connect_personal_mic = (Button)findViewById(R.id.murp_mooc_posts_connect_personal_mic);//语音听写。
		murp_mooc_posts_connect_personal_mic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Each tap is counted through MURP_Click_Sum under its key before a new recognizer
				// dialog is built.
				MURP_Click_Sum.Insert_Click("s_interflow_group_mic", MURP_Mooc_Content.this);
				isrDialog = new RecognizerDialog(MURP_Mooc_Content.this, "appid=YOUR_APP_ID");
				isrDialog.setEngine("sms", null, null);
				isrDialog.setSampleRate(SpeechConfig.RATE.rate8k);
				RecognizerDialogListener recoListener = new RecognizerDialogListener() {
				@Override
				public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
					String etbox =  murp_mooc_posts_connect_content.getText().toString();
					murp_mooc_posts_connect_content.setText(etbox+results.get(0).text);
				}
				
				@Override
				public void onEnd(SpeechError arg0) {
					
				}
				};
				isrDialog.setListener(recoListener);
				isrDialog.show();	
			}	
		});
		final ScrollView svResult = (ScrollView)findViewById(R.id.murp_mooc_posts_connect_scrollView);
		murp_mooc_posts_connect_count = (LinearLayout)findViewById(R.id.murp_mooc_posts_connect_count);
		// The count area and the "comment" text toggle the same panel and the same isComment flag.
		// The scroll is posted so it runs after the visibility change has been laid out, which
		// lets it reach the new bottom.
		murp_mooc_posts_connect_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( murp_mooc_posts_connect_send_layout!=null){
					if(isComment){
						murp_mooc_posts_connect_send_layout.setVisibility(RelativeLayout.GONE);
						murp_mooc_posts_connect_comment.setText("我要评论");
						svResult.post(new Runnable() {
			                  @Override 
			                  public void run() { 
			                   // 滚动到底部 
			                	  svResult.fullScroll(View.FOCUS_DOWN);
			                  } 
			              });
					}else{
						murp_mooc_posts_connect_send_layout.setVisibility(RelativeLayout.VISIBLE);
						murp_mooc_posts_connect_comment.setText("关闭评论");
						svResult.post(new Runnable() {
			                  @Override 
			                  public void run() { 
			                   // 滚动到底部 
			                	  svResult.fullScroll(View.FOCUS_DOWN); 
			                  } 
			              });
					}
					isComment =!isComment;
				}
			}
		});
		// Vote down for the thread itself (index "0"); the outcome comes back as refresh case 5,
		// which updates the count and icon.
		murp_mooc_posts_connect_down_count = (LinearLayout)findViewById(R.id.murp_mooc_posts_connect_down_count);
		murp_mooc_posts_connect_down_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pd == null) pd = new ProgressDialog(MURP_Mooc_Content.this);
				pd.setMessage("正在提交踩楼信息");
				pd.show();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("comment_thread_id", invitation_id);
				param.put("up_or_down", "down");
				param.put("index", "0");
				MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_INVITATION_DOWN,param);//接口调用，并且返回信息！
				MURP_Main_Service.newTask(task);
			}
		});
		// Vote up, the mirror of the down vote; the outcome arrives as refresh case 6.
		murp_mooc_posts_connect_up_count = (LinearLayout)findViewById(R.id.murp_mooc_posts_connect_up_count);
		murp_mooc_posts_connect_up_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pd == null) pd = new ProgressDialog(MURP_Mooc_Content.this);
				pd.setMessage("正在提交顶贴信息");
				pd.show();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("comment_thread_id", invitation_id);
				param.put("up_or_down", "up");
				param.put("index", "0");
				MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_INVITATION_UP,param);//接口调用，并且返回信息！
				MURP_Main_Service.newTask(task);
			}
		});
		murp_mooc_posts_connect_attention = (LinearLayout)findViewById(R.id.murp_mooc_posts_connect_attention);
		murp_mooc_posts_connect_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pd == null) pd = new ProgressDialog(MURP_Mooc_Content.this);
				pd.setMessage("正在提交关注信息");
				pd.show();
				// followed chooses the request: not followed sends the attention task with type
				// "0" (refresh case 7), followed sends the cancel task with type "1" (refresh case
				// 8).
				if(!followed){
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("type", "0");
					param.put("comment_thread_id", invitation_id);
					MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_Content_Attention,param);//接口调用，并且返回信息！
					MURP_Main_Service.newTask(task);
				}else if( followed){
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("type", "1");
					param.put("comment_thread_id", invitation_id);
					MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_Content_CancelAttention,param);//接口调用，并且返回信息！
					MURP_Main_Service.newTask(task);
				}
			}
		});
		// Resets the toggle state to match the hidden panel, since this method may run again after
		// a comment and rebuild the views.
		isComment = false;
		murp_mooc_posts_connect_comment = (TextView)findViewById(R.id.murp_mooc_posts_connect_comment);
		murp_mooc_posts_connect_comment.setText("我要评论");
		murp_mooc_posts_connect_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( murp_mooc_posts_connect_send_layout!=null){
					if(isComment){
						murp_mooc_posts_connect_send_layout.setVisibility(RelativeLayout.GONE);
						murp_mooc_posts_connect_comment.setText("我要评论");
						svResult.post(new Runnable() {
			                  @Override 
			                  public void run() { 
			                   // 滚动到底部 
			                	  svResult.fullScroll(View.FOCUS_DOWN);
			                  } 
			              });
					}else{
						murp_mooc_posts_connect_send_layout.setVisibility(RelativeLayout.VISIBLE);
						murp_mooc_posts_connect_comment.setText("关闭评论");
						svResult.post(new Runnable() {
			                  @Override 
			                  public void run() { 
			                   // 滚动到底部 
			                	  svResult.fullScroll(View.FOCUS_DOWN); 
			                  } 
			              });
					}
					isComment =!isComment;
				}
			}
		});
		murp_mooc_posts_connect_see = (TextView)findViewById(R.id.murp_mooc_posts_connect_see);
		murp_mooc_posts_connect_see.setText("查看更多");
		// More than 5 entries opens paging. For example, 6 entries (the detail plus 5 comments)
		// show "see more" and lift page_counts, while 5 or fewer hide the button and keep
		// page_counts at 1.
		if(data.size()>5){
			murp_mooc_posts_connect_see.setVisibility(TextView.VISIBLE);
			page_counts = 9999999;
		}else{
			murp_mooc_posts_connect_see.setVisibility(TextView.GONE);
		}
		murp_mooc_posts_connect_see.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// page is advanced before the request so that page_num names the next page. For
				// example, page 1 becomes 2 and "2" is sent; refresh case 2 steps it back to 1 on
				// a general failure so the next tap asks for page 2 again.
				if(page<page_counts){
					page ++;
					if(pd == null) pd = new ProgressDialog(MURP_Mooc_Content.this);//正在加载对话框
					pd.setMessage("正在加载更多评论");
					pd.show();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("comment_thread_id", invitation_id);
					param.put("page_num",Integer.toString(page));
					MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_INVITATION_SEE,param);//再加载评论信息的接口，返回后触发refresh函数。并进行数据显示
					MURP_Main_Service.newTask(task);
				}else{
					Toast.makeText(MURP_Mooc_Content.this, "很抱歉，暂无更多评论!", 5000).show();
					murp_mooc_posts_connect_see.setVisibility(TextView.GONE);
				}
			}
		});
	}
	/**
	 * Returns null on any failure, including a malformed or empty URL, because the exceptions are
	 * caught and printed. A connect timeout of 0 sets no time limit, so the calling thread waits
	 * for however long the connection attempt takes.
	 */
	public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // disconnect runs in finally, so the connection is released on both the success and
            // the exception path.
            if (conn != null) conn.disconnect();//出错时也关闭流和连接
        }
        return bitmap;
	}
	/**
	 * Looks the image up under external storage at murp/avatar/, using the MD5 of the given name
	 * as the file name. A missing file raises FileNotFoundException, an IOException, and yields
	 * null; an undecodable file also yields null through decodeStream.
	 */
	public static Bitmap getLoacalBitmap(String filename){  
	    try {
	    	Bitmap bitmap =	null;
	        File sdcardDir = new File(Environment.getExternalStorageDirectory()+"/murp/");//获取sdCard卡上的murp目录
	        File file = new File(sdcardDir.getAbsolutePath() + "/avatar/");//保存头像文件的文件夹
	        File postfile = new File(file, Custom_MD5.getMD5(filename));
	        FileInputStream fis = new FileInputStream(postfile);  	            
	        bitmap = BitmapFactory.decodeStream(fis);
	        fis.close();
	        return bitmap;
	    } catch (IOException e) {
	    	e.printStackTrace();
	        return null;
	    }  
	}
	/**
	 * Starts or restarts loading: paging goes back to page 1 with bound 1, and the thread is
	 * requested by invitation_id. Called at start, from the retry buttons and after a successful
	 * comment; the result arrives as refresh case 0.
	 */
	public void init() {
		page = 1;
		page_counts = 1;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("invitation_id", invitation_id);
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_INVITATION ,param);//接口调用，并且返回信息！	
		MURP_Main_Service.newTask(task);
	}
	/**
	 * Removes this screen from the service's activity list that onCreate added it to.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(this);
		this.finish();
	}	
	/**
	 * Result dispatcher. param[0] selects the case: -100 fetch failure, 0 thread, 2 more comments,
	 * 4 comment sent, 5 down vote, 6 up vote, 7 follow, 8 unfollow. Where present, param[1] is the
	 * result list.
	 */
	@SuppressWarnings("unchecked")
	public void refresh(Object... param) {
		if(pd!=null) pd.cancel();
		switch ((Integer) param[0]) {
		case -100: // 获取数据失败
			{
				// Rebuilds the loading layout in its error state; the retry button calls init
				// again and puts back the spinner and the "loading" text.
				setContentView(R.layout.murp_school_connect_title);
				ProgressBar pb = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
				pb.setVisibility(ProgressBar.GONE);
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.murp_connect_title_bar);
				rl.setVisibility(RelativeLayout.VISIBLE);
				TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
				t.setText("获取数据失败");
				Button b = (Button) findViewById(R.id.murp_connect_title_content_refresh);
				b.setVisibility(Button.VISIBLE);
				b.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						init();// 继续进行初始化
						ProgressBar pb = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
						pb.setVisibility(ProgressBar.VISIBLE);
						Button b = (Button) findViewById(R.id.murp_connect_title_content_refresh);
						b.setVisibility(Button.GONE);
						TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
						t.setText("正在获取数据");
					}
				});
				Button back = (Button)findViewById(R.id.murp_connect_title_bar_back);
				back.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			break;
		case 0: // 返回信息，总接口开头，操作list、adapter
			if (errorCode == 0) { 
				// Empties the previous list before the reference is replaced with the new result.
				if (data != null) {
					data.clear();
				}
				data = (ArrayList<HashMap<String, Object>>) param[1]; // 传数据
				if (data != null && data.size() > 0) { //总接口开头，操作list、adapter
					// Only a non-empty result swaps in the post layout. The adapter is created
					// before initdata fills it, and initlayout runs last because it binds views of
					// this layout.
					setContentView(R.layout.murp_mooc_posts_connect);
					mListView = (ListViewForScrollView) findViewById(R.id.murp_mooc_posts_connect_view);
					mListView.setDivider(null); // 去除listview的分割线
					mListView.setDividerHeight(1);
					mListView.setCacheColorHint(Color.parseColor("#00000000"));
					adapter = new MURP_Mooc_Content_Adapter(this);
					initdata(data);// 在初始化函数中对list和adapter进行初始化
					mListView.setAdapter(adapter);
					// Gives the list an explicit height equal to all its rows, so every comment is
					// laid out at once instead of scrolling inside its own bounds.
					setListViewHeightBasedOnChildren(mListView);
					adapter.notifyDataSetChanged();
					initlayout();//初始化界面布局
				} else {
					// With an empty result the current layout stays as it is and only a toast is
					// shown.
					Toast.makeText(MURP_Mooc_Content.this, "暂无信息数据!", 5000).show();// 网络OK，但暂时没有数据
				}
			} else {
				setContentView(R.layout.murp_school_connect_title);
				ProgressBar pb = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
				pb.setVisibility(ProgressBar.GONE);
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.murp_connect_title_bar);
				rl.setVisibility(RelativeLayout.VISIBLE);
				TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
				// Only -1, -2 and -3 set a message; any other nonzero code keeps the layout's
				// default text while still offering retry.
				if (errorCode == -1) {
					t.setText("暂无相关数据");
				}
				if (errorCode == -2) {
					t.setText("获取数据失败");
				}
				if (errorCode == -3) {
					t.setText("您的网络不给力哦");
				}
				Button b = (Button) findViewById(R.id.murp_connect_title_content_refresh);
				b.setVisibility(Button.VISIBLE);
				b.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						init();// 继续进行初始化
						ProgressBar pb = (ProgressBar) findViewById(R.id.murp_connect_title_content_progress);
						pb.setVisibility(ProgressBar.VISIBLE);
						Button b = (Button) findViewById(R.id.murp_connect_title_content_refresh);
						b.setVisibility(Button.GONE);
						TextView t = (TextView) findViewById(R.id.murp_connect_title_content_text);
						t.setText("正在获取数据");
					}
				});
				Button back = (Button)findViewById(R.id.murp_connect_title_bar_back);
        		back.setOnClickListener( new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					finish();
    				}
    			});
			}
			break;
		case 4: // 评论提交结果
			if (errorCode == 0) {
				Toast.makeText(MURP_Mooc_Content.this, "评论提交成功！", 5000).show();
				// On success the whole thread is fetched again, which resets paging and rebuilds
				// the screen through case 0, so the new comment appears in the list.
				init();
				commented = true;
				murp_mooc_posts_connect_count_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_count_image);
				murp_mooc_posts_connect_count_image.setBackgroundResource(R.drawable.mooc_count_1);
			}else{
				Toast.makeText(MURP_Mooc_Content.this, "很遗憾，评论失败，请稍后再试！", 5000).show();
			}
			break;
		case 5: // 踩楼结果
			List<HashMap<String, Object>> downcount = (List<HashMap<String, Object>>) param[1];
			// A vote succeeds only when the first entry's "post" value is "ok"; any other value is
			// shown to the user as the message.
			if (downcount != null && downcount.get(0).get("post").equals("ok")) {
				Toast.makeText(MURP_Mooc_Content.this, "踩楼成功！", 5000).show();
				// Updates the local count rather than re-fetching; for example "12" becomes "13".
				// A non-numeric string would throw NumberFormatException here.
				down_count = Integer.toString(Integer.parseInt(down_count)+1);
				done = "down";
				murp_mooc_posts_connect_down_count_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_down_count_image);
				murp_mooc_posts_connect_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_1);
				murp_mooc_posts_connect_down_count_text = (TextView)findViewById(R.id.murp_mooc_posts_connect_down_count_text);
				murp_mooc_posts_connect_down_count_text.setText(down_count);
			}else{
				Toast.makeText(MURP_Mooc_Content.this, downcount.get(0).get("post").toString(), 5000).show();
			}
			break;
		case 6: // 顶贴结果
			List<HashMap<String, Object>> upcount = (List<HashMap<String, Object>>) param[1];
			if (upcount != null && upcount.get(0).get("post").equals("ok")) {
				Toast.makeText(MURP_Mooc_Content.this, "顶贴成功！", 5000).show();
				up_count = Integer.toString(Integer.parseInt(up_count)+1);
				done = "up";
				murp_mooc_posts_connect_up_count_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_up_count_image);
				murp_mooc_posts_connect_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_1);
				murp_mooc_posts_connect_up_count_text = (TextView)findViewById(R.id.murp_mooc_posts_connect_up_count_text);
				murp_mooc_posts_connect_up_count_text.setText(up_count);
			}else{
				Toast.makeText(MURP_Mooc_Content.this, upcount.get(0).get("post").toString(), 5000).show();
			}
			break;
		case 7: // 关注结果
			List<HashMap<String, Object>> Attention = (List<HashMap<String, Object>>) param[1];
			// On success the icon field is looked up only if it is still null, then followed is
			// set so the next tap sends the cancel request.
			if (Attention != null && Attention.get(0).get("post").equals("ok")) {
				Toast.makeText(MURP_Mooc_Content.this, "关注成功！", 5000).show();
				if(murp_mooc_posts_connect_attention_image == null) murp_mooc_posts_connect_attention_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_attention_image);
				followed = true;
				murp_mooc_posts_connect_attention_image.setBackgroundResource(R.drawable.mooc_attention_1);
			}else{
				Toast.makeText(MURP_Mooc_Content.this, Attention.get(0).get("post").toString(), 5000).show();
			}
			break;
		case 8: // 取消关注结果
			List<HashMap<String, Object>> CancelAttention = (List<HashMap<String, Object>>) param[1];
			// Mirror of case 7: on success followed becomes false and the icon returns to the
			// unfollowed drawable.
			if (CancelAttention != null && CancelAttention.get(0).get("post").equals("ok")) {
				Toast.makeText(MURP_Mooc_Content.this, "取消关注成功！", 5000).show();
				if(murp_mooc_posts_connect_attention_image == null) murp_mooc_posts_connect_attention_image = (ImageView)findViewById(R.id.murp_mooc_posts_connect_attention_image);
				followed = false;
				murp_mooc_posts_connect_attention_image.setBackgroundResource(R.drawable.mooc_attention_0);
			}else{
				Toast.makeText(MURP_Mooc_Content.this, CancelAttention.get(0).get("post").toString(), 5000).show();
			}
			break;
		case 2:// 返回信息+list和adp
			if (errorCode == 0) {
				// Unlike initdata, every entry here is a comment, so rows are appended starting at
				// index 0 to the existing adapter, and the height is recomputed for the longer
				// list.
				data = (ArrayList<HashMap<String, Object>>) param[1];
				if (data != null && data.size() > 0) {
					Toast.makeText(MURP_Mooc_Content.this, "查看评论成功！", 5000).show();
					if(mListView!=null && adapter!=null){
						for (int i = 0; i < data.size(); i++) {
							adapter.addItem(data.get(i).get("body").toString(),data.get(i).get("author_username").toString(),
									data.get(i).get("created_at").toString());
						}
						mListView.setAdapter(adapter);
						setListViewHeightBasedOnChildren(mListView);
						adapter.notifyDataSetChanged();
						// The "see more" button hides once the current page reaches the bound.
						if(page == page_counts){
							murp_mooc_posts_connect_see.setVisibility(TextView.GONE);
						}
					}
				}else{
					Toast.makeText(MURP_Mooc_Content.this, "暂无信息数据!", 5000).show();// 网络OK，但暂时没有数据
				}
			}else if(errorCode == -1){
				Toast.makeText(MURP_Mooc_Content.this, "很遗憾，加载评论失败。携带参数有误，请稍后再试！", 5000).show();
			}else{
				page--;//此页未取到，下次再取
				Toast.makeText(MURP_Mooc_Content.this, "很遗憾，加载评论失败，请稍后再试！", 5000).show();
			}
			break;
		default:
			break;
		}
		// Clears the failure code after every result so the next refresh starts from success.
		errorCode = 0;
	}
	/**
	 * Sums the measured height of every row and adds one divider per gap. For example, 3 rows of
	 * 100 px each with a divider height of 1 give 300 + 1 × 2 = 302. Returns early without a view
	 * or an adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {  
	    if (listView == null) {  
	        return;  
	    }  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        // Each row is built fresh from the adapter with no recycled view, so the measurement
	        // does not depend on what is currently on screen.
	        View listItem = listAdapter.getView(i, null, listView);  
	        // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
	        // height without a width limit.
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	            // listView.getDividerHeight()获取子项间分隔符占用的高度  
	            // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}  
}
