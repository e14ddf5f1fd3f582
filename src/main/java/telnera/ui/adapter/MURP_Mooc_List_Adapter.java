/*
 * Backs a ListView of MOOC discussion threads: models are appended with addItem, and each row is
 * inflated once and cached by position in parallel view and viewHolder vectors instead of being
 * recycled. getView binds a model to its cached row, starts asynchronous avatar and picture loads
 * on the shared Custom_Sync_Image_Loader, and sets click handlers that open the course or the
 * thread detail, or queue vote and follow tasks on MURP_Main_Service. The two image listeners find
 * their row again through the position handed to the loader, so the row cache and model order must
 * match. The scroll listener locks the loader while the list moves, and loadImage limits it to the
 * visible range and unlocks it when scrolling stops.
 */
package telnera.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import telnera.db.MURP_Click_Sum;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.activity.MURP_Mooc_Content;
import telnera.ui.activity.MURP_Mooc_List;
import telnera.ui.activity.MURP_Mooc_Web;
import telnera.util.custom.Custom_String;
import telnera.util.custom.Custom_Sync_Image_Loader;
import telnera.util.custom.Custom_Time_Tool;
import telnera.util.custom.MURP_Model_Mooc_List;

/**
 * 慕课讨论列表适配器
 * 每一项显示发帖人、时间、课程、内容和第一条评论，
 * 并异步加载头像和讨论图片
 * **/
public class MURP_Mooc_List_Adapter extends BaseAdapter{
	/**
	 * Avatar listener shared by both avatar branches of getView; it resolves the row from the
	 * position the loader echoes back. A null drawable first clears the image so the
	 * default_avatar background shows through, a real drawable is set as the image, and a failure
	 * while setting it falls back to the default background and logs through
	 * Custom_String.saveString.
	 */
	Custom_Sync_Image_Loader.OnImageLoadListener author_idLoadListener = new Custom_Sync_Image_Loader.OnImageLoadListener() {
		public void onImageLoad(final Integer position, final Drawable drawable) {					//头像加载监听
			View   view = MURP_Mooc_List_Adapter.this.view.elementAt(position);
			if(drawable == null){
				Custom_String.saveString("慕课头像"," drawable = null","\n ");
				if (MURP_Mooc_List_Adapter.this.view != null) {
					ImageView iv = (ImageView) view.findViewById(R.id.murp_mooc_list_title_avatar);
					iv.setImageDrawable(null);//去掉此行先前那项的头像
    				iv.setBackgroundResource(R.drawable.default_avatar);
        		}	
			}
			else{
			// The drawable check inside the try repeats the else branch's condition, so this block
			// only sets the loaded avatar on the row's title avatar view.
			try {
				if ((MURP_Mooc_List_Adapter.this.view != null)&&(drawable != null)) {
					ImageView iv = (ImageView) view
							.findViewById(R.id.murp_mooc_list_title_avatar);
					iv.setImageDrawable(drawable);					
				}
			} catch (Exception e) {
				// If the fallback or its logging throws as well, the inner catch sets the default
				// background again and logs under a different tag, so no exception leaves the
				// listener from this path.
				try{
	    			if (MURP_Mooc_List_Adapter.this.view != null) {

	    				ImageView iv = (ImageView) view
	    						.findViewById(R.id.murp_mooc_list_title_avatar);
	    				iv.setBackgroundResource(R.drawable.default_avatar);
	        		}			
	    			Custom_String.saveString("bigImageLoadListener.onImageLoad",
					 position.toString(), 
					 e.toString());
	    		}
				catch (Exception e1){
					if (MURP_Mooc_List_Adapter.this.view != null) {
						ImageView iv = (ImageView) view
	    						.findViewById(R.id.murp_mooc_list_title_avatar);
	    				iv.setBackgroundResource(R.drawable.default_avatar);
					}
					Custom_String.saveString("慕课头像"," imageLoadListener = ",
		    				 e1.toString()+"\n ");
				}
				
			}
			}
		}
		// Error path: same visible result as a null drawable (image cleared, default avatar
		// background) but nothing is logged.
		public void onError(Integer position){
			View   view = MURP_Mooc_List_Adapter.this.view.elementAt(position);
			if (MURP_Mooc_List_Adapter.this.view != null) {

				ImageView iv = (ImageView) view
						.findViewById(R.id.murp_mooc_list_title_avatar);
				iv.setImageDrawable(null);
				iv.setBackgroundResource(R.drawable.default_avatar);
    		}
		}
	};
	/**
	 * Listener for the discussion picture, keyed to murp_mooc_list_content_image. A null drawable
	 * or a failure puts error_images in the background; unlike the avatar listener it does not
	 * clear the image drawable first, so only the background changes.
	 */
	Custom_Sync_Image_Loader.OnImageLoadListener imageLoadListener					//讨论大图加载监听
	 = new Custom_Sync_Image_Loader.OnImageLoadListener() {
        	public void onImageLoad(final Integer position, final Drawable drawable) {
        		View  view = MURP_Mooc_List_Adapter.this.view.elementAt(position);
        		if(drawable == null){
        			Custom_String.saveString("MOOC慕课大图"," drawable = null","\n ");
					if (MURP_Mooc_List_Adapter.this.view != null) {
						ImageView iv = (ImageView) view
		    					.findViewById(R.id.murp_mooc_list_content_image);
		    			iv.setBackgroundResource(R.drawable.error_images);
					}			
        		}
        		else{
	        		try {
	    				if (MURP_Mooc_List_Adapter.this.view != null&&drawable != null) {
	    					ImageView iv = (ImageView) view
	    							.findViewById(R.id.murp_mooc_list_content_image);
	    					iv.setImageDrawable(drawable);
	    				}
	    			} catch (Exception e) {
	    				if (MURP_Mooc_List_Adapter.this.view != null&&drawable != null) {
	    					ImageView iv = (ImageView) view
	    							.findViewById(R.id.murp_mooc_list_content_image);
	    					iv.setBackgroundResource(R.drawable.error_images);
	    				}			
	    				Custom_String.saveString("MOOC慕课大图"," imageLoadListener = ",
	    						e.toString() + "\n ");
	    			}
        		}
            }
        	// Loader error for the picture: the row gets the error_images background, as with a
        	// null drawable.
        	public void onError(Integer position){
        		View  view = MURP_Mooc_List_Adapter.this.view.elementAt(position);
    			if (MURP_Mooc_List_Adapter.this.view != null) {
    				ImageView iv = (ImageView) view.findViewById(R.id.murp_mooc_list_content_image);
    				iv.setBackgroundResource(R.drawable.error_images);
    			}
    		}
        };
        
    /**
     * findViewById results for one inflated row; viewHolder keeps one of these per entry in view,
     * at the same index.
     */
    private static class ViewHolder{ 
    	TextView murp_mooc_list_title_name;
    	TextView murp_mooc_list_title_time;
    	TextView murp_mooc_list_title_class;
    	TextView murp_mooc_list_content_title;
    	TextView murp_mooc_list_content_item;
    	ImageView murp_mooc_list_content_image;
    	TextView murp_mooc_list_content_comment_text;
    	TextView murp_mooc_list_content_comment_count_text;
    	TextView murp_mooc_list_content_comment_down_count_text;
    	TextView murp_mooc_list_content_comment_up_count_text;
    	LinearLayout murp_mooc_list_content_comment;
    	LinearLayout murp_mooc_list_content_comment_count;
    	LinearLayout murp_mooc_list_content_comment_attention;
    	LinearLayout murp_mooc_list_content_comment_down_count;
    	LinearLayout murp_mooc_list_content_comment_up_count;
    	ImageView murp_mooc_list_content_comment_count_image;
    	ImageView murp_mooc_list_content_comment_down_count_image;
    	ImageView murp_mooc_list_content_comment_up_count_image;
    	ImageView murp_mooc_list_content_comment_attention_image;
    }
       
    /**
     * Used for inflation, string resources and starting activities from the click handlers.
     */
    private Context context;      													//上下文
	/**
	 * One loader for all rows; lock, unlock and setLoadLimit on it are driven by the scroll
	 * listener and loadImage.
	 */
	private   Custom_Sync_Image_Loader syncImageLoader;              					//图片异步加载
	/**
	 * Order of this vector is the list order: getItemId returns the index, and getView stores it
	 * in model.index.
	 */
	private Vector<MURP_Model_Mooc_List> mModels = new Vector<MURP_Model_Mooc_List>();
	/**
	 * Inflated rows indexed by list position; the image listeners fetch rows from here with the
	 * position passed to loadImage.
	 */
	private Vector<View> view = new Vector<View>();
	private Vector<ViewHolder> viewHolder = new Vector<ViewHolder>();
	/**
	 * Queried by loadImage for the first and last visible positions.
	 */
	private  ListView mListView;														//显示的列表
	
	/**
	 * Field initializers run before this body, so onScrollListener is already built when it is
	 * registered here.
	 */
	public MURP_Mooc_List_Adapter(Context _context, ListView listView) { 
		context = _context;
		syncImageLoader = new Custom_Sync_Image_Loader();
		mListView = listView;
		mListView.setOnScrollListener(onScrollListener);    //监听滑动

    	
	}
	/**
	 * Copies the arguments into a new model and appends it, so it takes the next position.
	 * model.index is not set here; getView fills it on each bind.
	 */
	public void addItem(String body,String author_username,String last_activity_at,String title,
			String created_at,String commentThread_url,String comment_count,String down_count,String course_id,
			String course_url,String author_id,String comment_thread_id,String type,String first_pic,
			String up_count,String course_name,int isread,boolean followed,String done,String first_comment,String first_comment_owner,
			Boolean commented, String first_comment_owner_umcid, String first_comment_created_at) {	
		MURP_Model_Mooc_List model = new MURP_Model_Mooc_List();
		model.body=body;
		model.author_username=author_username;
		model.last_activity_at=last_activity_at;
		model.title=title;
		model.created_at=created_at;
		model.commentThread_url=commentThread_url;
		model.comment_count=comment_count;
		model.down_count=down_count;
		model.course_id=course_id;
		model.course_url=course_url;
		model.author_id=author_id;
		model.comment_thread_id=comment_thread_id;
		model.type=type;
		model.first_pic=first_pic;
		model.up_count=up_count;
		model.course_name=course_name;
		model.followed=followed;
		model.done=done;
		model.first_comment=first_comment;
		model.first_comment_owner=first_comment_owner;
		model.commented=commented;
		model.first_comment_owner_umcid = first_comment_owner_umcid;
		model.first_comment_created_at = first_comment_created_at;
		
		mModels.add(model);
	}
	
	/**
	 * Bumps a vote count in place by parsing the stored string. Example: up_count "5" with isUp
	 * true becomes "6" and done becomes "up". The opposite count is left unchanged. A count that
	 * is not an integer string makes Integer.parseInt throw NumberFormatException, and an index
	 * out of range throws from Vector.get.
	 */
	public void Change_up(int index, boolean isUp){
		MURP_Model_Mooc_List model = mModels.get(index);
		if(isUp)
			{
			model.up_count = Integer.toString(Integer.parseInt(model.up_count)+1);
			model.done = "up";
			}
		else
			{
			model.down_count = Integer.toString(Integer.parseInt(model.down_count)+1);
			model.done = "down";
		}

	}
	
	/**
	 * Flips the follow flag; getView shows the new state on the next bind through the attention
	 * icon and the follow or unfollow choice.
	 */
	public void Change_Attention(int index){
		MURP_Model_Mooc_List model = mModels.get(index);
		model.followed = !model.followed;

	}
	
	/**
	 * Clears only the models; cached rows in view and viewHolder stay and are rebound by position
	 * on later getView calls.
	 */
	public void clean(){
		if (mModels != null)
			mModels.clear();
	}
	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end this returns null; a negative position still throws from Vector.get.
		if(position >= getCount())   return null;
		return  mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids shift when models are cleared and re-added.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Clamps an out-of-range position to the last model. Example: 3 models and position 5 bind
		// model 2. With no models the clamp gives -1 and mModels.get throws.
		if (position >= mModels.size()) {
			position = mModels.size()-1;
		}
		final MURP_Model_Mooc_List model =mModels.get(position);
		
		// Recorded on each bind so the vote and follow handlers send the row's current position as
		// "index".
		model.index = position;
		// Rows are cached by position rather than recycled through convertView. view and
		// viewHolder grow by one entry per inflation, and every row up to position is inflated in
		// order, so entry N is always position N's row, whichever position is asked for first. The
		// two vectors must stay the same length and in the same order.
		while (position >= view.size()) {
			// A fresh holder for each inflated row; a cached row uses currentHolder below.
			final ViewHolder holder = new ViewHolder();
			// Inflated without a parent, so the row is built outside the ListView and kept in the
			// cache for reuse at this position.
			final View statusView = LayoutInflater.from(context).inflate(
					R.layout.murp_mooc_list_item, null);
			view.add(statusView);
			holder.murp_mooc_list_title_name = (TextView) statusView.findViewById(R.id.murp_mooc_list_title_name); //发帖人
			holder.murp_mooc_list_title_time = (TextView) statusView.findViewById(R.id.murp_mooc_list_title_time); //发帖时间
			holder.murp_mooc_list_title_class = (TextView) statusView.findViewById(R.id.murp_mooc_list_title_class); //课程名
			holder.murp_mooc_list_content_title = (TextView) statusView.findViewById(R.id.murp_mooc_list_content_title); //讨论标题
			holder.murp_mooc_list_content_item = (TextView) statusView.findViewById(R.id.murp_mooc_list_content_item); //讨论内容
			holder.murp_mooc_list_content_image = (ImageView) statusView.findViewById(R.id.murp_mooc_list_content_image); //讨论图片
			holder.murp_mooc_list_content_comment_text= (TextView) statusView.findViewById(R.id.murp_mooc_list_content_comment_text);  	//评论内容
			holder.murp_mooc_list_content_comment_count_text= (TextView) statusView.findViewById(R.id.murp_mooc_list_content_comment_count_text);  //评论数
			holder.murp_mooc_list_content_comment_down_count_text= (TextView) statusView.findViewById(R.id.murp_mooc_list_content_comment_down_count_text);  //踩数
			holder.murp_mooc_list_content_comment_up_count_text= (TextView) statusView.findViewById(R.id.murp_mooc_list_content_comment_up_count_text);  //赞数
			
			holder.murp_mooc_list_content_comment= (LinearLayout) statusView.findViewById(R.id.murp_mooc_list_content_comment);  	//评论内容
			holder.murp_mooc_list_content_comment_count= (LinearLayout) statusView.findViewById(R.id.murp_mooc_list_content_comment_count);  //评论数
			holder.murp_mooc_list_content_comment_down_count= (LinearLayout) statusView.findViewById(R.id.murp_mooc_list_content_comment_down_count);  //踩数
			holder.murp_mooc_list_content_comment_up_count= (LinearLayout) statusView.findViewById(R.id.murp_mooc_list_content_comment_up_count);  //赞数
			holder.murp_mooc_list_content_comment_attention= (LinearLayout) statusView.findViewById(R.id.murp_mooc_list_content_comment_attention);  //关注
			holder.murp_mooc_list_content_comment_count_image= (ImageView) statusView.findViewById(R.id.murp_mooc_list_content_comment_count_image);  //评论数
			holder.murp_mooc_list_content_comment_down_count_image= (ImageView) statusView.findViewById(R.id.murp_mooc_list_content_comment_down_count_image);  //踩数
			holder.murp_mooc_list_content_comment_up_count_image= (ImageView) statusView.findViewById(R.id.murp_mooc_list_content_comment_up_count_image);  //赞数
			holder.murp_mooc_list_content_comment_attention_image= (ImageView) statusView.findViewById(R.id.murp_mooc_list_content_comment_attention_image);  //关注
			viewHolder.add(holder);
			}
		
		// The cached row and its holder at this position are bound below and returned; convertView
		// is not used.
		View   statusView = view.elementAt(position);
		ViewHolder currentHolder =  viewHolder.elementAt(position);
		
		
		// Avatar location is the MIP string resource, "Head/", then the id with ".jpg"; the cache
		// key is just the file name. Example: author_id "42" gives cache key "42.jpg".
		String author_id_file = context.getString(R.string.MIP) + "Head/"
				+ model.author_id + ".jpg";
		String author_id_cache = model.author_id + ".jpg";
		
		// An empty first_comment_owner_umcid shows the post as written by its author; otherwise
		// the row leads with the first comment (owner, time, text) and quotes the post body below.
		// The field must not be null, since equals is called on it.
		if(model.first_comment_owner_umcid.equals("")){
			currentHolder.murp_mooc_list_title_name.setText(
					model.author_username); //发帖人
			currentHolder.murp_mooc_list_title_time.setText(
					Custom_Time_Tool.getStandardDate(model.created_at)); //发帖时间
			currentHolder.murp_mooc_list_content_item.setText(model.body); //讨论内容
			if(model.first_comment_owner != null && !model.first_comment_owner.equals("")){  //评论内容
				// Html.fromHtml renders the owner name in blue, followed by a full-width colon and
				// the comment text.
				String ss = "<font color=#3399ff>" + model.first_comment_owner + "</font>" + "：" + model.first_comment;
				currentHolder.murp_mooc_list_content_comment_text.setText(Html.fromHtml(ss));
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.VISIBLE);
			}
			else{
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.GONE);
			}
			
			// The avatar load uses position as its key back to the row, so the listener updates
			// the row cached at this index.
			syncImageLoader.loadImage(position, author_id_file,
					author_id_cache, author_idLoadListener, 1,true);
					}
		else{
			currentHolder.murp_mooc_list_title_name.setText(
					model.first_comment_owner);
			
			currentHolder.murp_mooc_list_title_time.setText(
					Custom_Time_Tool.getStandardDate(model.first_comment_created_at));
			currentHolder.murp_mooc_list_content_item.setText(model.first_comment);
			
			// Mirrors the other branch: the post author and body fill the quote area, which is
			// hidden when the body is null or empty.
			if(model.body != null && !model.body.equals("")){  //评论内容
				String ss = "<font color=#3399ff>" + model.author_username + "</font>" + "：" + model.body;
				currentHolder.murp_mooc_list_content_comment_text.setText(Html.fromHtml(ss));
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.VISIBLE);
			}
			else{
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.GONE);
			}
			// Same path scheme as the post author's avatar, but keyed by the commenter's umcid.
			String first_comment_owner_umcid_file = context.getString(R.string.MIP) + "Head/"
					+ model.first_comment_owner_umcid + ".jpg";
			String first_comment_owner_umcid_cache = model.first_comment_owner_umcid + ".jpg";
			
			syncImageLoader.loadImage(position, first_comment_owner_umcid_file,
					first_comment_owner_umcid_cache, author_idLoadListener, 1,true);
		}
		
		
		currentHolder.murp_mooc_list_title_class.setText(
				model.course_name); //课程名

		// A non-empty title is shown with the prefix "来自于："; otherwise the title view is hidden.
		if(model.title != null&&!model.title.equals("")){
			currentHolder.murp_mooc_list_content_title.setVisibility(View.VISIBLE);
			currentHolder.murp_mooc_list_content_title.setText("来自于："+ 
					model.title); 	//讨论标题
				}
		else{
			currentHolder.murp_mooc_list_content_title.setVisibility(View.GONE);
		}

		

		// Visibility of the course name follows course_url, not course_name, since the click below
		// needs the URL.
		if(model.course_url != null&&!model.course_url.equals(""))
			{	
				currentHolder.murp_mooc_list_title_class.setVisibility(View.VISIBLE);// 课程名
		}
			else{
				currentHolder.murp_mooc_list_title_class.setVisibility(View.GONE);// 课程名
				}
		// Handlers are replaced on every bind, and each captures the final model, so a cached row
		// always acts on the model most recently bound to it.
		currentHolder.murp_mooc_list_title_class.setOnClickListener(
        		new View.OnClickListener() {						//打开对应的课程页面
        			@Override
        			public void onClick(View v) {	
        				Intent intent = new Intent(MURP_Mooc_List_Adapter.this.context, MURP_Mooc_Web.class);
        				intent.putExtra("type","1");
        				intent.putExtra("redirect","courses");
        				intent.putExtra("title","查看课程");
        				// The query string starts with "?", so course_url must not already carry
        				// one; the current umcid and the course id are appended.
        				intent.putExtra("url", model.course_url + "?username="+
        				MURP_Main_Service.umcid+"&course_id="+ model.course_id);
        				MURP_Mooc_List_Adapter.this.context.startActivity(intent);
        				}	
        		});
		
		// The picture is cached under the thread id plus ".jpg" and routed to imageLoadListener;
		// an empty or null first_pic hides the image view.
		if(model.first_pic != null&&!model.first_pic.equals(""))
			{
			currentHolder.murp_mooc_list_content_image.setVisibility(View.VISIBLE); //讨论图片
			syncImageLoader.loadImage(position, model.first_pic
					, model.comment_thread_id+".jpg", imageLoadListener, 2,true);
			}//获取慕课列表的大图片
		else{
			currentHolder.murp_mooc_list_content_image.setVisibility(View.GONE); //讨论图片
		}

		/*************************************
		 * 讨论详情
		 **********************************/
		 currentHolder.murp_mooc_list_content_comment_count.setOnClickListener(
       		new View.OnClickListener() {						//打开讨论详情
       			@Override
       			public void onClick(View v) {	
       				// Opens the thread detail with the model fields as extras and records a click
       				// under "s_school_news_click"; created_at is passed already formatted by
       				// Custom_Time_Tool.
       				Intent intent = new Intent(MURP_Mooc_List_Adapter.this.context, MURP_Mooc_Content.class);
       				MURP_Click_Sum.Insert_Click("s_school_news_click",context);
       				intent.putExtra("comment_thread_id", model.comment_thread_id);
       				intent.putExtra("title",model.title);
       				intent.putExtra("author_username",model.author_username);
       				intent.putExtra("created_at",Custom_Time_Tool.getStandardDate(model.created_at));
       				intent.putExtra("first_pic",model.first_pic);
       				intent.putExtra("course_url",model.course_url);
       				intent.putExtra("comment_count",model.comment_count);
       				intent.putExtra("down_count",model.down_count);
       				intent.putExtra("up_count",model.up_count);
       				intent.putExtra("author_id",model.author_id);
       				intent.putExtra("course_id",model.course_id);
       				intent.putExtra("course_name",model.course_name);
       				intent.putExtra("followed",model.followed);
       				intent.putExtra("done",model.done);
       				intent.putExtra("commented",model.commented);
       				MURP_Mooc_List_Adapter.this.context.startActivity(intent);
       			}		
       		});
		 /*************************************
		 * 踩
		 **********************************/
		 currentHolder.murp_mooc_list_content_comment_down_count.setOnClickListener(
	       		new View.OnClickListener() {
	       			@Override
	       			public void onClick(View v) {	
	       				// Downvote: queues a task carrying the thread id, "down" and the bound
	       				// position, then sets MURP_Mooc_List.isrefresh. The model itself is not
	       				// changed here; down_count only moves when Change_up(index, false) runs.
	       				HashMap<String, String> param = new HashMap<String, String>();
	       				param.put("comment_thread_id", 																//讨论id
								model.comment_thread_id);
	       				param.put("up_or_down","down");
	    				param.put("index",Integer.toString(model.index)); 
	       				MURP_Task task = new MURP_Task(
	       						MURP_Task.mURPTask_MOOC_LIST_DOWN, param);
	       				MURP_Main_Service.newTask(task);
	       				MURP_Mooc_List.isrefresh = true;
	       			}		
	       		});
     /*************************************
		 * 赞
		 **********************************/
		 currentHolder.murp_mooc_list_content_comment_up_count.setOnClickListener(
	       		new View.OnClickListener() {
	       			@Override
	       			public void onClick(View v) {	
	       				// Upvote: same as the downvote handler with "up" and the MOOC_LIST_UP
	       				// task; up_count only moves through Change_up(index, true).
	       				HashMap<String, String> param = new HashMap<String, String>();
	       				param.put("comment_thread_id", 																//讨论id
								model.comment_thread_id);
	       				param.put("up_or_down","up");
	    				param.put("index",Integer.toString(model.index)); 
	    				MURP_Task task = new MURP_Task(
	       						MURP_Task.mURPTask_MOOC_LIST_UP, param);
	       				MURP_Main_Service.newTask(task);
	       				MURP_Mooc_List.isrefresh = true;
	    			}	
	       		});
		 /*************************************
		 * 关注
		 **********************************/
		 currentHolder.murp_mooc_list_content_comment_attention.setOnClickListener(
	       		new View.OnClickListener() {						//关注或取消关注
	       			@Override
	       			public void onClick(View v) {	
	       				// Not followed sends type "0" with the Attention task; followed sends type
	       				// "1" with CancelAttention. The else-if covers every remaining case, so
	       				// one task is queued per click. followed itself is only flipped by
	       				// Change_Attention.
	       				if(!model.followed){
	       				HashMap<String, String> param = new HashMap<String, String>();
	       				param.put("index",Integer.toString(model.index)); 
	       				param.put("type","0");
	       				param.put("comment_thread_id", 																//讨论id
								model.comment_thread_id);
	       				MURP_Task task = new MURP_Task(
	       						MURP_Task.mURPTask_MOOC_LIST_Attention, param);
	       				MURP_Main_Service.newTask(task);
	       				MURP_Mooc_List.isrefresh = true;
	       				}
	       				else if(model.followed){
		       				HashMap<String, String> param = new HashMap<String, String>();
		       				param.put("index",Integer.toString(model.index)); 
		       				param.put("type","1");
		       				param.put("comment_thread_id", 																//讨论id
									model.comment_thread_id);
		       				MURP_Task task = new MURP_Task(
		       						MURP_Task.mURPTask_MOOC_LIST_CancelAttention, param);
		       				MURP_Main_Service.newTask(task);
		       				MURP_Mooc_List.isrefresh = true;
		       				}
	       			}	
	       		});
		// commented is a Boolean; a null value throws here when it is unboxed.
		if(model.commented)
			currentHolder.murp_mooc_list_content_comment_count_image.setBackgroundResource(R.drawable.mooc_count_1);  //评论数
		else
			currentHolder.murp_mooc_list_content_comment_count_image.setBackgroundResource(R.drawable.mooc_count_0);  //评论数
		
		// done must not be null; any value other than "up" or "down" shows both vote icons in
		// their unselected state.
		if(model.done.equals("up"))
			{
				currentHolder.murp_mooc_list_content_comment_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_1);  //赞数
				currentHolder.murp_mooc_list_content_comment_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_0);  //踩数
			}
		else if(model.done.equals("down")){
			currentHolder.murp_mooc_list_content_comment_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_0);  //赞数
			currentHolder.murp_mooc_list_content_comment_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_1);  //踩数
		}
		else {
			currentHolder.murp_mooc_list_content_comment_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_0);  //赞数
			currentHolder.murp_mooc_list_content_comment_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_0);  //踩数
		}
		
		if(model.followed)
			currentHolder.murp_mooc_list_content_comment_attention_image.setBackgroundResource(R.drawable.mooc_attention_1);  //关注
		else
			currentHolder.murp_mooc_list_content_comment_attention_image.setBackgroundResource(R.drawable.mooc_attention_0);  //关注
		
		// Counts are shown as the raw strings stored in the model, including values changed by
		// Change_up.
		currentHolder.murp_mooc_list_content_comment_count_text.setText(
				model.comment_count);  //评论数
		
		currentHolder.murp_mooc_list_content_comment_down_count_text.setText(
				model.down_count);  //踩数
		
		currentHolder.murp_mooc_list_content_comment_up_count_text.setText(
				model.up_count);  //赞数
		
		// The cached row is returned, so the same View object serves this position on every call.
		return statusView;
		}
	
	  /**
	   * Any scroll movement, touch or fling, locks the loader; returning to idle calls loadImage.
	   */
	  AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();						//滑动时停止线程下载图片
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();						//滑动时停止线程下载图片
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
		
	
		/**
		 * Limits loading to the visible rows, then unlocks. Example: first visible 4, last visible
		 * 10 and 8 models set the limit to (4, 7). Only end is clamped to the model count.
		 */
		public void loadImage() {
			int start = mListView.getFirstVisiblePosition();		//start是可见项的第一个
			int end = mListView.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			syncImageLoader.setLoadLimit(start, end);			//只加载可见范围内的图片
			syncImageLoader.unlock();
		}

}
