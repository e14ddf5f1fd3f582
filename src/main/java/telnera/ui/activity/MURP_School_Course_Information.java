/*
 * Shows the details of one teaching class from intent extras and queues a download of the
 * teacher's avatar through MURP_Main_Service. It offers two buttons: a group discussion and a
 * private question to the teacher. Each button first cancels a notification and clears unread
 * state in the local SQLite tables murp_groupbase and murp_messagecontent, then opens a chat
 * activity. The activity adds itself to MURP_Main_Service.allActivity in onCreate and removes
 * itself in onDestroy. refresh with index 0 sets the avatar from a Drawable.
 * messageNotificationManager is assigned at the end of onCreate, so the listeners depend on clicks
 * arriving only after onCreate has returned.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import telnera.Custom_Test;
import telnera.db.MURP_Click_Sum;
import telnera.db.MURP_SQLite_Helper;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * Description: 教学班信息页面 
 * 
 */
public class MURP_School_Course_Information extends Activity implements IMurpActivity  {
	
	/** @Fields course_information_detailed_img: 教学班 详细信息 图标 */
	private ImageView course_information_detailed_img;
	/** @Fields course_information_detailed_title: 教学班 详细信息 标题 */
	private TextView course_information_detailed_title;
	/** @Fields courseInformationTitle: 标题 */
	private TextView courseInformationTitle;
	
	/** @Fields course_information_detailed_course_img: 教学班  课程名   图标 */
	private ImageView course_information_detailed_course_img;
	/** @Fields course_information_detailed_course_title: 教学班 课程名 */
	private TextView course_information_detailed_course_title;
	/** @Fields course_information_detailed_course_content: 课程名  */
	private TextView course_information_detailed_course_content;
	/** @Fields course_information_detailed_teacher_img: 教学班  教师  图标 */
	private ImageView course_information_detailed_teacher_img;
	/** @Fields course_information_detailed_teacher_title: 教师 */
	private TextView course_information_detailed_teacher_title;
	/** @Fields course_information_detailed_teacher_content: 教师名称 */
	private TextView course_information_detailed_teacher_content;
	/** @Fields course_information_detailed_plan_img: 安排 图标 */
	private ImageView course_information_detailed_plan_img;
	/** @Fields course_information_detailed_plan_title: 安排 */
	private TextView course_information_detailed_plan_title;
	/** @Fields course_information_detailed_plan_content: 教学班安排详细信息 */
	private TextView course_information_detailed_plan_content;
	
	/** @Fields course_information_teacher_avatar: 老师头像*/
	private ImageView course_information_teacher_avatar;
	
	/** @Fields course_information_teacher_name: 老师名字*/
	private TextView course_information_teacher_name;
	
	/** @Fields course_information_chat: 讨论(进入群组)*/
	private Button course_information_chat;
    
	/** @Fields course_information_ask: 提问(进入私聊)*/
	private Button course_information_ask;
	
	/** @Fields teacherid: 老师 id*/
	private String teacherid;
	
	/** @Fields lesson :课程名称数据 */
	private String lesson;
	
	/** @Fields begintime :开始时间数据 */
	private String begintime;
	/** @Fields weeknum :上课周数据 */
	private String weeknum;
	
	/** @Fields teacher :老师数据 */
	private String teacher;
	
	/** @Fields classroom :教室数据 */
	private String classroom;
	
	/** @Fields bid :groupid数据 */
	private String bid;
	
	/** @Fields bname :bname数据 */
	private String bname;
	
	/** @Fields btback: 返回按钮用的变量*/
	private Button btback;
	
	/** @Fields messageNotificationManager: 通知管理*/
	private NotificationManager messageNotificationManager;
	
	

	/** (non-Javadoc)
	 * <p>Title: onCreate</p>
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra is read as a Serializable and cast to String, so a non-String value throws
		// ClassCastException and a missing one becomes null. The teacher id comes from the
		// "extend3" extra.
		lesson = (String) this.getIntent().getSerializableExtra("lesson");//课程名称数据
		begintime = (String) this.getIntent().getSerializableExtra("begintime");//begintime数据
		classroom = (String) this.getIntent().getSerializableExtra("classroom");
		teacher = (String) this.getIntent().getSerializableExtra("teacher");
		//获取上课周
		weeknum = (String)this.getIntent().getSerializableExtra("weeknum");
		//获取bid(群组的id)
		bid = (String)this.getIntent().getSerializableExtra("bid");
		//获取班级名称
		bname = (String)this.getIntent().getSerializableExtra("bname");
		//获取老师id
		teacherid = (String)this.getIntent().getSerializableExtra("extend3");
		
		
		setContentView(R.layout.murp_school_course_information_layout);//调用加载 MURP_School_Course_Information页面
		
		courseInformationTitle = (TextView)findViewById(R.id.course_information_title_text);
		courseInformationTitle.setText(lesson);//页面标题显示
		
		//课程信息详情部分
		course_information_detailed_img = (ImageView)findViewById(R.id.course_information_detailed_img);
		course_information_detailed_img.setBackgroundResource(R.drawable.detailed_icon);//设置课程信息详情  图标
		
		course_information_detailed_title = (TextView)findViewById(R.id.course_information_detailed_title);
		course_information_detailed_title.setText("教学班信息");
		
		//课程板块
		course_information_detailed_course_img = (ImageView)findViewById(R.id.course_information_detailed_course_img);
		course_information_detailed_course_img.setBackgroundResource(R.drawable.detailed_course);//设置课程板块   图标
		
		course_information_detailed_course_title = (TextView)findViewById(R.id.course_information_detailed_course_title);
		course_information_detailed_course_title.setText("课程");
		
		course_information_detailed_course_content = (TextView)findViewById(R.id.course_information_detailed_course_content);
		course_information_detailed_course_content.setText(lesson);
		
		//教师板块
		course_information_detailed_teacher_img = (ImageView)findViewById(R.id.course_information_detailed_teacher_img);
		course_information_detailed_teacher_img.setBackgroundResource(R.drawable.detailed_teacher);//设置教师板块   图标
		
		course_information_detailed_teacher_title = (TextView)findViewById(R.id.course_information_detailed_teacher_title);
		course_information_detailed_teacher_title.setText("教师");
		
		course_information_detailed_teacher_content = (TextView)findViewById(R.id.course_information_detailed_teacher_content);
		
		course_information_detailed_teacher_content.setText(teacher);
		
		//课程安排板块
		course_information_detailed_plan_img = (ImageView)findViewById(R.id.course_information_detailed_plan_img);
		course_information_detailed_plan_img.setBackgroundResource(R.drawable.detailed_plan);//设置课程安排板块   图标
		
		course_information_detailed_plan_title = (TextView)findViewById(R.id.course_information_detailed_plan_title);
		course_information_detailed_plan_title.setText("安排");
		
		course_information_detailed_plan_content = (TextView)findViewById(R.id.course_information_detailed_plan_content);
		// The four values go on separate lines, and Java string joining turns a missing extra into
		// the literal text "null"; for example, a missing weeknum shows as "教学周:null".
		course_information_detailed_plan_content.setText("开始时间:"+begintime+"\n"+"地点:"+classroom+"\n"+"教学周:"+weeknum+"\n"+"群组名:"+bname);
		//设置老师头像
		course_information_teacher_avatar = (ImageView)findViewById(R.id.course_information_teacher_avatar);
		course_information_teacher_avatar.setBackgroundResource(R.drawable.default_avatar);//设置  默认老师的头像
		
		//设置下载老师头像参数
		HashMap<String, String> tparam = new HashMap<String, String>();
		// The avatar address is the saved server base from getUip, then "head/", then the teacher
		// id and ".jpg"; a teacherid of "1024" gives ".../head/1024.jpg" and the filename
		// "1024.jpg".
		tparam.put("imageUrl", MURP_Save_Login_Data.getUip(this)+"head/"+teacherid+".jpg");
		tparam.put("filename", teacherid + ".jpg");
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_INFORMATION_UPDATA_AVATAR, tparam);
		// Only queues the task; onCreate goes on with the default avatar without waiting for the
		// download.
		MURP_Main_Service.newTask(task);
		
		
		//老师名字
		course_information_teacher_name = (TextView)findViewById(R.id.course_information_teacher_name);
		course_information_teacher_name.setText(teacher);//设置老师名字
		
		//讨论
		course_information_chat = (Button)findViewById(R.id.course_information_chat);
		course_information_chat.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The group button cancels notification id 1, while the question button cancels id 0.
			messageNotificationManager.cancel(1);
			
			Intent intent = new Intent();
			String UserName=null;
			//用bid获取当前群组的用户名称，便于跳转到群组讨论页面
			try {
				
				//清零群组未读消息数并标记消息为已读
				SQLiteDatabase di = MURP_SQLite_Helper.getMURPSQLiteReadableDb(MURP_School_Course_Information.this);
				// Integer.parseInt throws on a null or non-numeric bid. The catch below then
				// leaves UserName null, so the toast branch is taken instead of opening the group.
				String sqlSetMsgCount = "update murp_groupbase set msgcount = 0  where bid = "+Integer.parseInt(bid);
				di.execSQL(sqlSetMsgCount);
				SQLiteDatabase db1 = MURP_SQLite_Helper.getMURPSQLiteReadableDb(MURP_School_Course_Information.this); 
				// Marks every message whose groupid equals the bid as read, with bid passed as a
				// bound argument.
				String sql11 = "update murp_messagecontent set isread=1 where groupid=?";
				db1.execSQL(sql11, new Object[] { bid });
				String sql3 = "select username from murp_groupbase where bid="+Integer.parseInt(bid);
				Cursor cursor=db1.rawQuery(sql3, null);
				if(cursor.getCount()>0){
					int username = cursor.getColumnIndex("username");
					
					cursor.moveToFirst();
				
					// If several rows share the bid, the loop leaves UserName holding the last
					// row's username.
					while(!cursor.isAfterLast()){
						
						UserName = cursor.getString(username).toString();
						
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				Custom_Test.Log("当前页面群组回执报错 = ",e.toString());
			}
			
			// The group page opens only when both a bid and a stored username exist; otherwise the
			// user is told to refresh the groups later.
			if(bid!=null&&!bid.equals("")&&UserName!=null&&!UserName.equals("")){
				intent.putExtra("mbid", bid);
				intent.putExtra("bname", bname);
				intent.putExtra("username",UserName);
				intent.setClass(MURP_School_Course_Information.this, MURP_Interflow_From_Group.class);
				
				// The click is recorded before the group activity starts.
				MURP_Click_Sum.Insert_Click("s_school_course_information_to_group", MURP_School_Course_Information.this);
				
				MURP_School_Course_Information.this.startActivity(intent);
			}else
				Toast.makeText(MURP_School_Course_Information.this, "群组尚未同步,请二十四小时之后进入学习交流中下拉刷新群组,再进行尝试!", Toast.LENGTH_LONG).show();
			}
		});
		
		//提问
		course_information_ask = (Button)findViewById(R.id.course_information_ask);
		course_information_ask.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			messageNotificationManager.cancel(0);
			
			try {
				
				//清零与老师私信的未读消息数并标记消息为已读
				SQLiteDatabase di = MURP_SQLite_Helper.getMURPSQLiteReadableDb(MURP_School_Course_Information.this);
				// Here the teacher id is used as the bid in murp_groupbase. If parsing it fails,
				// the read-marking update below is skipped as well, but the private chat still
				// opens.
				String sqlSetMsgCount = "update murp_groupbase set msgcount = 0  where bid = "+Integer.parseInt(teacherid);
				di.execSQL(sqlSetMsgCount);
				SQLiteDatabase db1 = MURP_SQLite_Helper.getMURPSQLiteReadableDb(MURP_School_Course_Information.this); 
				// groupid 0 selects private messages, and sendumcid limits them to those sent by
				// this teacher.
				String sql11 = "update murp_messagecontent set isread=1 where groupid=0 and sendumcid=?";
				db1.execSQL(sql11, new Object[] { teacherid });
			} catch (Exception e) {
				Custom_Test.Log("当前页面群组回执报错 = ",e.toString());
			}
			
			Intent intent = new Intent();
			// The private chat receives the teacher id as mcid and the teacher's name as cname.
			intent.putExtra("mcid", teacherid);
			intent.putExtra("cname", teacher);
			
			intent.setClass(MURP_School_Course_Information.this, MURP_Interflow_From_Personal.class);
			
			MURP_Click_Sum.Insert_Click("s_school_course_information_to_personal", MURP_School_Course_Information.this);
			MURP_School_Course_Information.this.startActivity(intent);
			}
		});
		
		//返回
		btback = (Button)findViewById(R.id.course_information_back);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURP_School_Course_Information.this.finish();
		}
	});
	//把本acitvity加入静态数组中
	MURP_Main_Service.allActivity.add(this);
	
	// Assigned only here, after both click listeners are registered, which they reach when a
	// button is pressed.
	messageNotificationManager = (NotificationManager)this.getSystemService(this.NOTIFICATION_SERVICE);
}
	
	/** (non-Javadoc)
	 * <p>Description: ==> IMurpActivity==>init</p>
	 */
	@Override
	public void init() {
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add at the end of onCreate, so the static list holds this page only while
		// it is alive.
		MURP_Main_Service.allActivity.remove(this);
		
		// 退出的时候执行finish()
		finish();
	}

	/** (non-Javadoc)
	 * <p>Description: ==> IMurpActivity==>refresh</p>
	 * @param param
	 */
	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer index. For index 0, param[1] is expected to be a Drawable,
		// and a null one falls back to the default avatar. Other indexes do nothing.
		int index = (Integer) param[0];
		switch (index) {
		case 0: {
			course_information_teacher_avatar = (ImageView)findViewById(R.id.course_information_teacher_avatar);
			Drawable form = (Drawable) param[1];
			if (course_information_teacher_avatar != null && form != null) {
				course_information_teacher_avatar.setBackgroundDrawable(form);
			}else {
				course_information_teacher_avatar.setBackgroundResource(R.drawable.default_avatar);
			}
			break;
		}
		default:
			break;
		}
	}

}
