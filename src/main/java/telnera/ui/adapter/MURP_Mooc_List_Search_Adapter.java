/*
 * Backs a ListView of MOOC thread entries. Callers append models with addItem, and getView builds
 * one row per position, keeps it for the adapter's life, and binds text, vote and follow icons,
 * click handlers and image loads to it. Avatar and picture loads go through one shared
 * Custom_Sync_Image_Loader, whose two listeners find their target row by position in the cached
 * row list, so a row must exist before its image arrives. The scroll listener locks the loader
 * while the list moves; once the list is idle, loadImage limits loading to the visible rows and
 * unlocks it. Vote and follow taps queue tasks on MURP_Main_Service, and Change_up and
 * Change_Attention update a model by its index.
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
import telnera.ui.activity.MURP_Mooc_Search;
import telnera.ui.activity.MURP_Mooc_Web;
import telnera.util.custom.Custom_String;
import telnera.util.custom.Custom_Sync_Image_Loader;
import telnera.util.custom.Custom_Time_Tool;
import telnera.util.custom.MURP_Model_Mooc_List;

public class MURP_Mooc_List_Search_Adapter extends BaseAdapter {

    /**
     * Holds the child views of one cached row, found once when the row is inflated; the holder at
     * index i in viewHolder belongs to the row at index i in view.
     */
    private static class ViewHolder {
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
        LinearLayout murp_mooc_list_content_comment_count;
        LinearLayout murp_mooc_list_content_comment_down_count;
        LinearLayout murp_mooc_list_content_comment_up_count;
        LinearLayout murp_mooc_list_content_comment_attention;
        ImageView murp_mooc_list_content_comment_count_image;
        ImageView murp_mooc_list_content_comment_down_count_image;
        ImageView murp_mooc_list_content_comment_up_count_image;
        ImageView murp_mooc_list_content_comment_attention_image;
        LinearLayout murp_mooc_list_content_comment;
    }

    /**
     * Row models in display order: list position i shows mModels.get(i), and getCount is its size.
     */
    private Vector<MURP_Model_Mooc_List> mModels = new Vector<MURP_Model_Mooc_List>();
    /**
     * Inflated rows indexed by list position. getView returns these, and both image listeners look
     * up their target row here using the position that getView passed to the loader.
     */
    private Vector<View> view = new Vector<View>();
    private Vector<ViewHolder> viewHolder = new Vector<ViewHolder>();
    private Context context;
    /**
     * One loader serves every row's avatar and large picture; the scroll listener locks and
     * unlocks it.
     */
    private Custom_Sync_Image_Loader syncImageLoader;
    private ListView mListView;
    
    /**
     * Puts a finished large picture into row t. A null drawable, or an exception while setting the
     * drawable, shows the error_images background instead.
     */
    Custom_Sync_Image_Loader.OnImageLoadListener imageLoadListener =new Custom_Sync_Image_Loader.OnImageLoadListener() 
    {

		public void onImageLoad(Integer t, Drawable drawable) 
		{
			
			// elementAt throws if no row has been built at t yet, so t must be a position getView
			// has already reached.
			View v = view.elementAt(t);
			
			if(drawable==null)
			{
				Custom_String.saveString("MOOC慕课大图", " drawable = null", "\n ");
				if(v!=null)
				{
					if(drawable==null)
					{
						
						ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_content_image);
						
						iv.setBackgroundResource(R.drawable.error_images);			
					}
				}
			}
			else
			{
				try
				{
					if(view!=null)
					{
						if(drawable!=null)
						{
							ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_content_image);
							iv.setImageDrawable(drawable);
						}
						
					}
				}
				catch(Exception e)
				{
					if(view!=null)
					{
						if(drawable!=null)
						{
							ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_content_image);
							iv.setBackgroundResource(R.drawable.error_images);
						}
					}
					Custom_String.saveString("MOOC慕课大图", " imageLoadListener = ", e.toString()+"\n ");
				}
			}
			
		}

		
		public void onError(Integer t) 
		{
			View v = view.elementAt(t);
			
			if(view!=null)
			{
				ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_content_image);
				iv.setBackgroundResource(R.drawable.error_images);
			}
							
		}
	};
	
	/**
	 * Puts a finished avatar into row t. On a null drawable it clears whatever drawable the cached
	 * row still shows and falls back to the default_avatar background.
	 */
	Custom_Sync_Image_Loader.OnImageLoadListener author_idLoadListener =new Custom_Sync_Image_Loader.OnImageLoadListener() 
	{

			public void onImageLoad(Integer t, Drawable drawable) 
			{
				
				View v = view.elementAt(t);
				
				if(drawable==null)
				{
					Custom_String.saveString("慕课头像", " drawable = null", "\n ");
					if(view!=null)
					{
						ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_title_avatar);
						iv.setImageDrawable(null);//去掉此行先前那项的头像
						iv.setBackgroundResource(R.drawable.default_avatar);								
					}
				}
				else
				{
					try
					{
						if(view!=null)
						{
							if(drawable!=null)
							{
								ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_title_avatar);
								iv.setImageDrawable(drawable);
							}								
						}
					}
					catch(Exception e)
					{
						// If setting the drawable threw, this applies the default avatar and logs
						// the exception; if that fallback throws too, the inner catch repeats the
						// fallback and logs the second exception.
						try
						{
							if(view!=null)
							{
								ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_title_avatar);
								iv.setBackgroundResource(R.drawable.default_avatar);
							}	
							
							Custom_String.saveString("bigImageLoadListener.onImageLoad",t.toString() , e.toString());
						}
						catch(Exception ee)
						{
							if(view!=null)
							{
								ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_title_avatar);
								iv.setBackgroundResource(R.drawable.default_avatar);
							}	
							Custom_String.saveString("慕课头像", " imageLoadListener = ", ee.toString()+"\n ");
						}
						
						
					}
				}
				
			}

			
			// A failed avatar load clears the row's old drawable before showing default_avatar.
			// Otherwise an image from an earlier bind of this cached row would stay on screen.
			public void onError(Integer t) 
			{
				View v = view.elementAt(t);
				
				if(view!=null)
				{
					ImageView iv=(ImageView)v.findViewById(R.id.murp_mooc_list_title_avatar);
					iv.setImageDrawable(null);
					iv.setBackgroundResource(R.drawable.default_avatar);
				}								
			}
		};
		
	/**
	 * Holds image loading back while the list moves, so taps and flings do not start fetches for
	 * rows that only pass by.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
				// 由于用户的操作，屏幕产生惯性滑动时为2
				syncImageLoader.lock();
				break;
			// Once scrolling stops, loadImage limits the loader to the rows now on screen and
			// releases it.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			// A finger drag locks the loader just as a fling does.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	
	/**
	 * Appends one model to the end of mModels and sends no change notification, so the new row
	 * shows only after the caller refreshes the list. getView calls equals on
	 * first_comment_owner_umcid and done and unboxes commented, so none of these may be null.
	 */
	public void addItem(String body, String author_username,
			String last_activity_at, String title, String created_at,
			String commentThread_url, String comment_count, String down_count,
			String course_id, String course_url, String author_id,
			String comment_thread_id, String type, String first_pic, String up_count,
			String course_name, int isread, boolean followed, String done,
			String first_comment, String first_comment_owner,
			Boolean commented, String first_comment_owner_umcid,
			String first_comment_created_at)
	{
		MURP_Model_Mooc_List model = new MURP_Model_Mooc_List();
		model.body = body;
		model.author_username = author_username;
		model.last_activity_at = last_activity_at;
		model.title = title;
		model.created_at = created_at;
		model.commentThread_url = commentThread_url;
		model.comment_count = comment_count;
		model.down_count = down_count;
		model.course_id = course_id;
		model.course_url = course_url;
		model.author_id = author_id;
		model.comment_thread_id = comment_thread_id;
		model.type = type;
		model.first_pic = first_pic;
		model.up_count = up_count;
		model.course_name = course_name;
		model.followed = followed;
		model.done = done;
		model.first_comment = first_comment;
		model.first_comment_owner = first_comment_owner;
		model.commented = commented;
		model.first_comment_owner_umcid = first_comment_owner_umcid;
		model.first_comment_created_at = first_comment_created_at;
		mModels.add(model);
	}

	/**
	 * Counts one vote locally. up_count or down_count must hold a decimal integer, e.g. "12"
	 * becomes "13". done becomes "up" or "down", which getView uses to choose the highlighted
	 * icon.
	 */
	public void Change_up(int index, boolean isUp) 
    {
    	MURP_Model_Mooc_List l= mModels.get(index);
    	if(isUp)
    	{
    		l.up_count = Integer.toString((Integer.parseInt(l.up_count)+1));
    		l.done = "up";
    	}
    	else
    	{
    		l.down_count = Integer.toString((Integer.parseInt(l.down_count)+1));
    		l.done = "down";
    	}
    }
	
	/**
	 * Flips followed. The follow click handler reads this flag to decide between the follow task
	 * and the cancel task.
	 */
	public void Change_Attention(int index) 
    {
    	MURP_Model_Mooc_List l= mModels.get(index);
    	l.followed = !l.followed;
    }

	/**
	 * Clears only the models. Cached rows in view and viewHolder stay and are rebound by position
	 * when new models are added.
	 */
	public void clean() 
	{
		if (mModels != null)
			mModels.clear();
	}

	/**
	 * Replaces any scroll listener already set on listView, so the lock and unlock cycle always
	 * drives this adapter's loader.
	 */
	public MURP_Mooc_List_Search_Adapter(Context _context, ListView listView) 
	{
		context = _context;
		
		syncImageLoader = new Custom_Sync_Image_Loader();
		
		mListView = listView;

		mListView.setOnScrollListener(onScrollListener);
	}

	@Override
	public int getCount() 
	{
		return mModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for a position past the end instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Clamps an out-of-range position to the last model; with 5 models, position 7 binds model
		// 4.
		if (position >= mModels.size()) 
		{
			position = mModels.size() - 1;
		}
		
		final MURP_Model_Mooc_List model = mModels.get(position);
		// Stores the row position on the model. The up, down and follow handlers send it as
		// "index" in their task parameters.
		model.index = position;
		// Rows are appended to view and viewHolder, never taken from convertView, so each position
		// keeps its own inflated row for the adapter's life. Every row up to position is appended
		// in order, so the row at index position is this position's row.
		while (position >= view.size()) 
		{
			// This holder is filled and stored with its new row; a cached row's holder is used below.
			ViewHolder vh = new ViewHolder();
			// The row is inflated with no parent, because it is kept and returned for this
			// position rather than attached here.
			View v = LayoutInflater.from(context).inflate(R.layout.murp_mooc_list_item,null);
			view.add(v);
			
			vh.murp_mooc_list_title_name=(TextView)v.findViewById(R.id.murp_mooc_list_title_name);
			vh.murp_mooc_list_title_time=(TextView)v.findViewById(R.id.murp_mooc_list_title_time);
			vh.murp_mooc_list_title_class=(TextView)v.findViewById(R.id.murp_mooc_list_title_class);
			vh.murp_mooc_list_content_title=(TextView)v.findViewById(R.id.murp_mooc_list_content_title);
			vh.murp_mooc_list_content_item=(TextView)v.findViewById(R.id.murp_mooc_list_content_item);
			vh.murp_mooc_list_content_image=(ImageView)v.findViewById(R.id.murp_mooc_list_content_image);
			vh.murp_mooc_list_content_comment_text=(TextView)v.findViewById(R.id.murp_mooc_list_content_comment_text);
			vh.murp_mooc_list_content_comment_count_text=(TextView)v.findViewById(R.id.murp_mooc_list_content_comment_count_text);
			vh.murp_mooc_list_content_comment_down_count_text=(TextView)v.findViewById(R.id.murp_mooc_list_content_comment_down_count_text);
			vh.murp_mooc_list_content_comment_up_count_text=(TextView)v.findViewById(R.id.murp_mooc_list_content_comment_up_count_text);
			vh.murp_mooc_list_content_comment_count=(LinearLayout)v.findViewById(R.id.murp_mooc_list_content_comment_count);
			vh.murp_mooc_list_content_comment_down_count=(LinearLayout)v.findViewById(R.id.murp_mooc_list_content_comment_down_count);
			vh.murp_mooc_list_content_comment_up_count=(LinearLayout)v.findViewById(R.id.murp_mooc_list_content_comment_up_count);
			vh.murp_mooc_list_content_comment_attention=(LinearLayout)v.findViewById(R.id.murp_mooc_list_content_comment_attention);
			vh.murp_mooc_list_content_comment_count_image=(ImageView)v.findViewById(R.id.murp_mooc_list_content_comment_count_image);
			vh.murp_mooc_list_content_comment_down_count_image=(ImageView)v.findViewById(R.id.murp_mooc_list_content_comment_down_count_image);
			vh.murp_mooc_list_content_comment_up_count_image=(ImageView)v.findViewById(R.id.murp_mooc_list_content_comment_up_count_image);
			vh.murp_mooc_list_content_comment_attention_image=(ImageView)v.findViewById(R.id.murp_mooc_list_content_comment_attention_image);
			vh.murp_mooc_list_content_comment=(LinearLayout)v.findViewById(R.id.murp_mooc_list_content_comment);
			
			viewHolder.add(vh);
		}
		
		View v = view.elementAt(position);
		ViewHolder currentHolder = viewHolder.elementAt(position);
		
		// An empty first_comment_owner_umcid shows the thread author, time and body, with the
		// first comment as the quoted line, and loads the author's avatar. Otherwise the first
		// comment's owner, time and text take the top, the thread body becomes the quoted line,
		// and that owner's avatar is loaded.
		if(model.first_comment_owner_umcid.equals(""))
		{
			//title
			//名称
			currentHolder.murp_mooc_list_title_name.setText(model.author_username);
			
			//时间
			currentHolder.murp_mooc_list_title_time.setText(Custom_Time_Tool.getStandardDate(model.created_at));
			
			//content的文字
			currentHolder.murp_mooc_list_content_item.setText(model.body);
			
			//评论
			if(model.first_comment_owner!=null&&!model.first_comment_owner.equals(""))
			{
				// Builds a coloured name, a full-width colon and the comment text, for example a
				// blue owner name then "：" then the first comment, rendered through Html.fromHtml.
				String ss = "<font color=#3399ff>"+model.first_comment_owner+"</font>："+model.first_comment;
				currentHolder.murp_mooc_list_content_comment_text.setText(Html.fromHtml(ss));
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.VISIBLE);
				
			}
			else
			{
				// With no first comment, the quoted block is hidden so an earlier bind's text in
				// this cached row does not show.
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.GONE);
			}
			
			//图像
			syncImageLoader.loadImage(position, context.getString(R.string.MIP)+"Head/"+model.author_id+".jpg", 
					model.author_id+".jpg",author_idLoadListener, 
					 1, true);
		}
		else
		{
			//title
			//名称
			currentHolder.murp_mooc_list_title_name.setText(model.first_comment_owner);
			
			//时间
			currentHolder.murp_mooc_list_title_time.setText(Custom_Time_Tool.getStandardDate(model.first_comment_created_at));
			
			//content的文字
			currentHolder.murp_mooc_list_content_item.setText(model.first_comment);
			
			//评论
			if(model.body!=null&&!model.body.equals(""))
			{
				// Here the roles swap: the thread author and body form the quoted line beneath the
				// comment.
				String ss = "<font color=#3399ff>"+model.author_username+"</font>："+model.body;
				currentHolder.murp_mooc_list_content_comment_text.setText(Html.fromHtml(ss));
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.VISIBLE);
			}
			else
			{
				currentHolder.murp_mooc_list_content_comment.setVisibility(View.GONE);
			}
			
			//图像
			syncImageLoader.loadImage(position, context.getString(R.string.MIP)+"Head/"+model.first_comment_owner_umcid+".jpg", 
					model.first_comment_owner_umcid+".jpg",author_idLoadListener, 
					 1, true);
		}
		
		//slogan
		if(model.title!=null&&!model.title.equals(""))
		{
			// The title is shown with the prefix "来自于："; an empty or null title hides the line.
			currentHolder.murp_mooc_list_content_title.setVisibility(View.VISIBLE);
			currentHolder.murp_mooc_list_content_title.setText("来自于："+model.title);
		}
		else
		{
			currentHolder.murp_mooc_list_content_title.setVisibility(View.GONE);
		}
		
		//课程
		currentHolder.murp_mooc_list_title_class.setText(model.course_name);
		// Visibility follows course_url, not course_name, because tapping the label opens
		// course_url.
		if(model.course_url!=null&&!model.course_url.equals(""))
		{
			currentHolder.murp_mooc_list_title_class.setVisibility(View.VISIBLE);
		}
		else
		{
			currentHolder.murp_mooc_list_title_class.setVisibility(View.GONE);
		}
		currentHolder.murp_mooc_list_title_class.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				Intent intent = new Intent(context,MURP_Mooc_Web.class);
				intent.putExtra("type", "1");
				intent.putExtra("redirect", "courses");
				intent.putExtra("title", "查看课程");
				// For course_url U the page opened is U?username=<umcid>&course_id=<course_id>,
				// with umcid read from MURP_Main_Service when the tap happens.
				intent.putExtra("url", model.course_url+"?username="+MURP_Main_Service.umcid+"&course_id="+model.course_id);
				context.startActivity(intent);
			}
		});
		
		//内容
		if(model.commented)
		{
			// commented picks the filled or empty comment-count icon.
			currentHolder.murp_mooc_list_content_comment_count_image.setBackgroundResource(R.drawable.mooc_count_1);
		}
		else
		{
			currentHolder.murp_mooc_list_content_comment_count_image.setBackgroundResource(R.drawable.mooc_count_0);
		}
		// done selects the vote icons: "up" highlights up, "down" highlights down, and any other
		// value leaves both plain.
		if(model.done.equals("up"))
		{
			currentHolder.murp_mooc_list_content_comment_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_1);
			currentHolder.murp_mooc_list_content_comment_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_0);
		}
		else if(model.done.equals("down"))
		{
			currentHolder.murp_mooc_list_content_comment_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_0);
			currentHolder.murp_mooc_list_content_comment_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_1);
		}
		else
		{
			currentHolder.murp_mooc_list_content_comment_up_count_image.setBackgroundResource(R.drawable.mooc_up_count_0);
			currentHolder.murp_mooc_list_content_comment_down_count_image.setBackgroundResource(R.drawable.mooc_down_count_0);
		}
		// followed picks the filled or empty follow icon.
		if(model.followed)
		{
			currentHolder.murp_mooc_list_content_comment_attention_image.setBackgroundResource(R.drawable.mooc_attention_1);
		}
		else
		{
			currentHolder.murp_mooc_list_content_comment_attention_image.setBackgroundResource(R.drawable.mooc_attention_0);
		}
		
		//内容TEXT
		currentHolder.murp_mooc_list_content_comment_count_text.setText(model.comment_count);
		// The counts are strings and are shown exactly as stored; Change_up keeps them as decimal
		// strings.
		currentHolder.murp_mooc_list_content_comment_down_count_text.setText(model.down_count);
		currentHolder.murp_mooc_list_content_comment_up_count_text.setText(model.up_count);
		
		//大图
		if(model.first_pic!=null&&!model.first_pic.equals(""))
		{
			currentHolder.murp_mooc_list_content_image.setVisibility(View.VISIBLE);
			// The large picture is fetched from first_pic and cached under the thread id plus
			// ".jpg", so rows for the same thread share one cached file.
			syncImageLoader.loadImage(position, model.first_pic, model.comment_thread_id+".jpg", imageLoadListener, 2, true);
		}
		else
		{
			currentHolder.murp_mooc_list_content_image.setVisibility(View.GONE);
		}
		
		//评论按钮点击
		currentHolder.murp_mooc_list_content_comment_count.setOnClickListener(new View.OnClickListener() 
		{

			// Each handler captures the final model bound in this call, so a tap reads that
			// model's fields as they are at tap time, including changes made by Change_up or
			// Change_Attention.
			public void onClick(View v) 
			{
				Intent intent = new Intent(context,MURP_Mooc_Content.class);
				
				// Records one click under the key "s_school_news_click" before opening the thread.
				MURP_Click_Sum.Insert_Click("s_school_news_click", context);
				
				intent.putExtra("comment_thread_id", model.comment_thread_id);
				intent.putExtra("title", model.title);
				intent.putExtra("author_username", model.author_username);
				// The creation time is sent already formatted by getStandardDate rather than as
				// the raw created_at string.
				intent.putExtra("created_at", Custom_Time_Tool.getStandardDate(model.created_at));
				intent.putExtra("first_pic", model.first_pic);
				intent.putExtra("course_url", model.course_url);
				intent.putExtra("comment_count", model.comment_count);
				intent.putExtra("down_count", model.down_count);
				intent.putExtra("up_count", model.up_count);
				intent.putExtra("author_id", model.author_id);
				intent.putExtra("course_id", model.course_id);
				intent.putExtra("course_name", model.course_name);
				intent.putExtra("followed", model.followed);
				intent.putExtra("done", model.done);
				intent.putExtra("commented", model.commented);
				
				context.startActivity(intent);
			}
		});
		
		currentHolder.murp_mooc_list_content_comment_down_count.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				HashMap<String,String> param = new HashMap<String,String>();
				param.put("comment_thread_id",model.comment_thread_id);
				param.put("up_or_down","down");
				// Queues a down vote for this thread. The counts shown here stay as they are until
				// Change_up is called for this index.
				param.put("index", Integer.toString(model.index));
				MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_LIST_SEARCH_DOWN, param);
				MURP_Main_Service.newTask(task);
				// The search screen's refresh flag is set right after queueing, without waiting
				// for the task's result.
				MURP_Mooc_Search.isrefresh = true;
			}
		});
		
		currentHolder.murp_mooc_list_content_comment_up_count.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				HashMap<String,String> param = new HashMap<String,String>();
				param.put("comment_thread_id",model.comment_thread_id);
				param.put("up_or_down","up");
				param.put("index", Integer.toString(model.index));
				// Same as the down handler but with "up" and the up task type.
				MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_LIST_SEARCH_UP, param);
				MURP_Main_Service.newTask(task);
				MURP_Mooc_Search.isrefresh = true;
			}
		});
		
		currentHolder.murp_mooc_list_content_comment_attention.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// If the thread is not followed, the handler queues the follow task with type "0";
				// if it is followed, it queues the cancel task with type "1". Only one of the two
				// branches runs per tap.
				if(!model.followed)
				{
					HashMap<String,String> param = new HashMap<String,String>();
					param.put("index", Integer.toString(model.index));
					param.put("type","0");
					param.put("comment_thread_id",model.comment_thread_id);
					MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_LIST_SEARCH_Attention, param);
					MURP_Main_Service.newTask(task);
					MURP_Mooc_Search.isrefresh = true;
				}
				else if(model.followed)
				{
					HashMap<String,String> param = new HashMap<String,String>();
					param.put("index", Integer.toString(model.index));
					param.put("type","1");
					param.put("comment_thread_id",model.comment_thread_id);
					MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_LIST_SEARCH_CancelAttention, param);
					MURP_Main_Service.newTask(task);
					MURP_Mooc_Search.isrefresh = true;
				}
				
			}
		});
	
		// Returns the cached row for this position; convertView is never used.
		return v;
	}

	/**
	 * Limits loading to the visible rows. The last visible position is clamped to the last model:
	 * if the list reports 10 and there are 8 models, end becomes 7.
	 */
	public void loadImage() {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		// The visible range is passed to the loader first, and then the lock taken during
		// scrolling is released.
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();

	}
}
