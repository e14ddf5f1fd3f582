/*
 * Runs one background worker that carries out requests from the app's screens one at a time and
 * hands each result back to the screen that asked for it. Screens call newTask to append a
 * MURP_Task to the static allTask list. The thread started in onCreate checks that list every 10
 * ms and passes its head to doTask. doTask picks a network or local call by task id, stores the
 * result in a Message and sends it to hand. hand's handleMessage finds the target screen with
 * getActivityByName and calls its refresh with a code chosen per screen. The static login fields,
 * the screen list and the exit and dialog helpers are shared with the whole app.
 */
package telnera.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import telnera.Custom_Test;
import telnera.db.MURP_Save_Location;
import telnera.ui.R;
import telnera.ui.activity.IMurpActivity;
import telnera.ui.activity.MURP_Interflow;
import telnera.ui.activity.MURP_Interflow_From_Group;
import telnera.ui.activity.MURP_Interflow_From_Group_Member;
import telnera.ui.activity.MURP_Interflow_From_Personal;
import telnera.ui.activity.MURP_Login;
import telnera.ui.activity.MURP_Login_Register_UserInfo;
import telnera.ui.activity.MURP_Main;
import telnera.ui.activity.MURP_Mooc_Content;
import telnera.ui.activity.MURP_Mooc_List;
import telnera.ui.activity.MURP_Mooc_New;
import telnera.ui.activity.MURP_Mooc_Search;
import telnera.ui.activity.MURP_School_Course_Information;
import telnera.ui.activity.MURP_School_My_College_BM;
import telnera.ui.activity.MURP_School_My_College_BM_OK;
import telnera.ui.activity.MURP_School_My_College_Content;
import telnera.ui.activity.MURP_School_My_College_Map_Cate;
import telnera.ui.activity.MURP_School_My_College_Map_Location;
import telnera.ui.activity.MURP_School_My_College_XK;
import telnera.ui.activity.MURP_School_My_College_XK_OK;
import telnera.ui.activity.MURP_School_News;
import telnera.ui.activity.MURP_School_Notice_All;
import telnera.ui.activity.MURP_School_Notice_Exercise;
import telnera.ui.activity.MURP_School_Notice_Lecture;
import telnera.ui.activity.MURP_School_Notice_Notify;
import telnera.ui.activity.MURP_School_Notice_Reply_All;
import telnera.ui.activity.MURP_School_Notice_Reply_Choice;
import telnera.ui.activity.MURP_School_Notice_Survey;
import telnera.ui.activity.MURP_School_Notice_Vote;
import telnera.ui.activity.MURP_School_Phone;
import telnera.ui.activity.MURP_School_Schedule_Timetable;
import telnera.ui.activity.MURP_School_Schedule_Today;
import telnera.ui.activity.MURP_Set_Opinion;
import telnera.ui.activity.MURP_Set_Updata_Email;
import telnera.ui.activity.MURP_Set_Update_Pass;
import telnera.ui.activity.MURP_Set_Update_Tel;
import telnera.util.custom.Custom_String;
import telnera.util.local.MURP_InterflowContent_View;
import telnera.util.local.MURP_Interflow_Get_List;
import telnera.util.local.MURP_School_Notice_All_Reply_Local;
import telnera.util.local.MURP_Sec_Content_View_Of_U;
import telnera.util.network.MURP_Avatar_Save;
import telnera.util.network.MURP_Change_Password;
import telnera.util.network.MURP_Download_File;
import telnera.util.network.MURP_Feed_Back;
import telnera.util.network.MURP_Get_School_Phone;
import telnera.util.network.MURP_Interflow_Content_Submit;
import telnera.util.network.MURP_Interflow_Custom_Get;
import telnera.util.network.MURP_Location;
import telnera.util.network.MURP_Login_Check;
import telnera.util.network.MURP_Mooc_List_Get;
import telnera.util.network.MURP_News_Get;
import telnera.util.network.MURP_Schedule_Get_Today;
import telnera.util.network.MURP_School_Content_Get;
import telnera.util.network.MURP_School_Course_Information_Get_avatar;
import telnera.util.network.MURP_School_Notice_Reply_Webservice;
import telnera.util.network.MURP_Send_Data;
import telnera.util.network.MURP_Timetable_Get;
import telnera.util.network.MURP_Upload_User_Infoto;
import telnera.util.network.MURP_Upload_User_Update_Email;
import telnera.util.network.MURP_Upload_User_Update_Tel_Numto;
import telnera.util.network.MURP_Ver_Check;
import telnera.util.network.School_My_College_BM_Get;
import telnera.util.network.School_My_College_BM_Get_OK;
import telnera.util.network.School_My_College_BM_Submit;
import telnera.util.network.School_My_College_XK_Get;
import telnera.util.network.School_My_College_XK_Get_OK;
import telnera.util.network.School_My_College_XK_Submit;

/**
 * 系统任务服务
 * 					此类主要用来管理，系统内所有任务的提交
 * 
 * 					此类采用服务的形式，保证某些长任务的运行
 * 					
 * 					通过任务队列，保证用户发出的请求有条理的逐个完成
 * 					（此服务，会根据用户需求的先后顺序逐个完成任务）
 * 					
 * 					此服务，将根据或者的任列表对象，识别任务，
 * 					并根据任务的内容，进入相应的消息处理中
 */
public class MURP_Main_Service extends Service implements Runnable{

	/**
	 * Set from outside this class and read here only by the version check, feedback and password
	 * change calls; -2 means no value has been stored yet.
	 */
	static public  Integer mcid=-2;//用户ID
	/**
	 * Passed as the user id to most calls in doTask. The MOOC calls send it as text through
	 * Integer.toString, so before any value is stored they send "-2".
	 */
	static public  Integer umcid=-2;//用户ID
	static public  String username;//用户登录用户号码
	/**
	 * Sent unchanged with every MOOC request in doTask, next to the text form of umcid.
	 */
	static public  String password;//用户登录密码
	static public  Integer isinformation=-2; //是否可以接收消息  1为可以  0为不可以 -2为未查询
	static public  Integer ismail=-2; //是否可以接收邮件  1为可以  0为不可以 -2为未查询
	
	/**
	 * 所有活动组的引用
	 */
	public  static ArrayList<Activity> allActivity = new ArrayList<Activity>();	
	/**
	 * 所有任务（屏幕线程添加、工作线程取出，故用线程安全的列表）
	 */
	public  static CopyOnWriteArrayList<MURP_Task> allTask= new CopyOnWriteArrayList<MURP_Task>();
	
	/**
	 * 服务启动时，一直处于运行状态，直到服务终止
	 */
	public  static boolean isrun=false;
	
	public  static  String WebBeij="MURPWebService/MURPMainService.asmx";
	public  static  String WebKey="ORCL/MURPMainService.asmx";
	public  static  String WebMutual="Key/MURPMutualService.asmx";
	public  static  String WebBm="Key/MURPBmService.asmx";
	public  static  String WebMain="Key/MURPMainService.asmx";
	public  static  String WebNews="KEY/MURPNewsService.asmx";
	/**
	 * 线程队列操作句柄
	 * 
	 * 此句柄，会根据发来的message的处理方法调用具体的类的方法
	 */
	@SuppressLint("HandlerLeak")
	private Handler hand=new Handler(){
		// The no-argument Handler binds to the Looper of the thread that built the service object,
		// which for an Android service is the main thread, so refresh may touch views. Each case
		// looks up one screen by class name and passes it a code and msg.obj. When that screen is
		// not registered, nothing is called and the result is dropped.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reset for each message; it holds only the screen found by the case that runs.
			IMurpActivity MurpActivity=null;
			// msg.what is the task id that doTask copied, or -100 after a failure. -100 and ids
			// with no case here, such as mURPTask_MBS, match nothing and notify no screen.
			switch(msg.what){

				// doTask sets obj to 0 for this id. The main screen gets refresh(0, 0), and then,
				// through the fall-through, the personal chat screen gets refresh(3, 0).
				case MURP_Task.mURPTask_UPDATA_AVATAR://初始化获取后返回结果
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, 0);
					//此处无break，继续执行103的处理
					
				case MURP_Task.mURPTask_PERSONAL_UPDATA_AVATAR: //获取头像返回
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Personal.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
					
				// The two clean ids have no case in doTask, so obj arrives as the null that
				// obtainMessage leaves, and the main screen gets code -2 for either one.
				case MURP_Task.mURPTask_UPDATA_INTERFLOW_CLEAN://右下角'我'标识已读
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(-2, msg.obj);
					break;
					
				case MURP_Task.mURPTask_UPDATA_NOTICE_CLEAN://右下角'我'标识已读
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(-2, msg.obj);
					break;
					
				// doTask sets obj to null for both of these ids, so the main screen receives
				// refresh(-1, null) as a bare signal to reload.
				case MURP_Task.mURPTask_UPDATA_INTERFLOW:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(-1, msg.obj);
					break;
					
				case MURP_Task.mURPTask_UPDATA_NOTICE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(-1, msg.obj);
					break;
					
				// Both screens get code -1, group screen first. Each lookup is independent, so the
				// personal screen is still told when the group screen is absent.
				case MURP_Task.mURPTask_UPDATA_Group_Connection: //同时通知群组与个人交流界面
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Group.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(-1, msg.obj);
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Personal.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(-1, msg.obj);
					break;
					
				// obj is whatever MURP_Login_Check.LoginCheck returned; this class passes it on
				// without reading it.
				case MURP_Task.mURPTask_USER_LOGIN://登录之后返回结果处理
					
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Login.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
					
				// The registration info screen gets code 1 for the avatar upload result, and code
				// 0 for the submitted user info in the mURPTask_SENDUSERINFO case below.
				case MURP_Task.mURPTask_USERINFO_UPDATA_AVATAR:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Login_Register_UserInfo.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
					
				// The main screen receives the version check as code 1 and the common-systems save
				// as code 2, so that code is all that tells the two apart.
				case MURP_Task.mURPTask_VER_UPDATESTATE:	 //版本更新 返回处理
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1,msg.obj);
					break;
				case MURP_Task.mURPTask_UPDATE_MAIN:  //选中常用系统，保存数据
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Main.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2,msg.obj);
					break;
					
				// obj is the task's own "LoginOut" value, because doTask makes no call for this
				// id.
				case MURP_Task.mURPTask_LOGINOUT: //退出登录返回
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
					
				// The first page and the next page come from the same GroupCustomGet call in
				// doTask. Only the code differs: 0 here, 1 in the refresh case below.
				case MURP_Task.mURPTask_SECGROUPCUSTOM_GET: //交流群组出局成员
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Group_Member.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
				case MURP_Task.mURPTask_SECGROUPCUSTOM_REFRESH: //交流群组获取出局成员个人信息成功 
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Group_Member.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
					
				// The view request and the send result both reach the personal screen as code 0.
				// The send result is what SecContentSubmit returned, and the view result is the
				// page read by SecContentViewLocal.
				case MURP_Task.mURPTask_SECCONTENT_VIEW: //交流个人出局成员
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Personal.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
				case MURP_Task.mURPTask_SECCUSTOMSUBMIT_SEND: //交流个人出局成员
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Personal.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
					
				case MURP_Task.mURPTask_SECCONTENT_VIEW_REFRESH: //获取出局成员个人信息成功 
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Personal.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
					
				// The send case below also uses code 0, because doTask answers a send by reading
				// page 1 of the group content again.
				case MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW: //交流群组
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Group.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
				case MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_SEND: //交流群组刷新
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Group.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
					
				case MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW_REFRESH: //交流群组更多 
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Group.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				// Contacts screen codes are 0 for the first load, 2 for search and 1 for refresh.
				// doTask makes the same GetUPhone call for all three, with the page number the
				// task carries.
				case MURP_Task.mURPTask_UPHONE: //通讯录
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Phone.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
				case MURP_Task.mURPTask_UPHONE_MORE: //通讯录搜索
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Phone.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;	
					
				case MURP_Task.mURPTask_UPHONE_REFRESH: //通讯录更多 
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Phone.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;	
					
				// Course selection sends the list as code 0 and the submit result as code 1. The
				// list of courses already chosen goes to a separate screen with code 0.
				case MURP_Task.mURPTask_MUTUALLESSON: //课程课表
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_XK.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
				case MURP_Task.mURPTask_MUTUALLESSONSUB: //课程提交
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_XK.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
					
				case MURP_Task.mURPTask_MUTUALLESSONOK: //课程已有
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_XK_OK.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				// Binding uses the same layout as course selection: list 0, submit 1, and existing
				// bindings to their own screen with code 0.
				case MURP_Task.mURPTask_BM: //绑定
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_BM.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_BMSUB: //绑定提交
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_BM.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;	
				case MURP_Task.mURPTask_BMOK: //绑定
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_BM_OK.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_CATE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_Map_Cate.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				// Only the first registered activity whose class is the location screen, or
				// extends it, is told. obj is always null for this id, so the new location reaches
				// that screen only through what MURP_Save_Location stored.
				case MURP_Task.mURPTask_GEO: //位置已更新：告诉最后打开的地点界面（都建在它上面，打开时排在最前）
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_Map_Location.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_USER_LOGINALTER:  //修改密码
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Set_Update_Pass.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_FILEDOWNLOAD:  //文件下载回调，不通知界面
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow_From_Personal.class.getName());
					break;
				case MURP_Task.mURPTask_SETFEEDBACK:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Set_Opinion.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
					
					
					
				// Pairs with the avatar case above; the registration info screen tells the submit
				// result from the avatar result by code 0 versus 1.
				case MURP_Task.mURPTask_SENDUSERINFO:  //提交用户信息
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Login_Register_UserInfo.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_UPDATEEMAIL:  //提交修改邮箱
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Set_Updata_Email.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_UPDATETEL:  //提交修改手机号
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Set_Update_Tel.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
			    // Today's schedule and its refresh make the same schedule_get_today call; codes 0
			    // and 1 tell them apart.
			    case MURP_Task.mURPTask_TODAY_SCHEDULE: //提交课程表
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Schedule_Today.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
			    case MURP_Task.mURPTask_TODAY_SCHEDULE_REFRESH: //课程表更多
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Schedule_Today.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
			    case MURP_Task.mURPTask_TODAY_TIMETABLE: //课程表
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Schedule_Timetable.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
			    // The three news ids map to three different fetches in doTask (news_get_cache,
			    // news_get_first and news_get) and to codes 0, 1 and 2.
			    case MURP_Task.mURPTask_SCHOOL_NEWS: //校园新闻
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_School_News.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
			    case MURP_Task.mURPTask_SCHOOL_NEWS_REFRESH: //校园头条
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_School_News.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
			    case MURP_Task.mURPTask_SCHOOL_NEWS_MORE: //校园更多
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_School_News.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;	
				// For code 0 doTask reads the content with a last argument of 0, and for code 1
				// with a last argument of 1.
				case MURP_Task.mURPTask_SCHOOL_CONTENT:  //获取教学论坛本地记录
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_SCHOOL_CONTENT_REFRESH:  //获取教学论坛新信息
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_My_College_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;	
					
				// Both group list ids read the local list for the page the task gives; codes 0 and
				// 1 tell them apart.
				case MURP_Task.mURPTask_GROUP_GET:  //第一次获取群组列表
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_GROUP_GET_REFRESH:  //更新群组列表
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Interflow.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				// All notice screens share one code scheme: 0 first page, 1 refresh, 2 more, 3
				// data refresh with a null obj. The first three call sec_content_view_of_u with
				// that screen's category constant, and differ only in the page passed.
				case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_MORE: //讲座中控
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Lecture.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE_MORE: //作业中控
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Exercise.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_MORE: //通知中控
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Notify.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Notify.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_MORE: //站内信中控
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Survey.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Survey.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_VOTE_MORE: //投票中控
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Vote.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_VOTE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Vote.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_MORE: //总公告更多
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_All.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Lecture.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				// The total notice screen gets the code scheme used by each category screen, with
				// doTask passing INFORMATION_SCHOOL_ALL as the category.
				case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT://通知更新
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_All.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Exercise.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				// The reply-all screen gets the reply list as code 0 and a sent reply as code 1.
				// The choice screen gets its content as 0 and sent results as 1. Both sends use
				// the same webservice call in doTask.
				case MURP_Task.mURPTask_SCHOOL_NOTICE_REPLY_ALL: //回复内容
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Reply_All.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_SCHOOL_NOTICE_REPLY_CHOICE: //回复总内容
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Reply_Choice.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_SCHOOL_NOTICE_SEND_RESULTS: //提交回复总内容
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Reply_Choice.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_SCHOOL_NOTICE_SEND_NOTIFY: //提交回复
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Reply_All.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				// Uses the same image fetch as the personal avatar case, but doTask fixes its type
				// argument at 0 instead of reading it from the task.
				case MURP_Task.mURPTask_INFORMATION_UPDATA_AVATAR: //课程信息获取图片
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Course_Information.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_All.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_DATA_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_All.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Notify.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_DATA_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Notify.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Survey.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_DATA_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Survey.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_VOTE_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Vote.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_VOTE_DATA_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Vote.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Lecture.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_DATA_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Lecture.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Exercise.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;
				case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE_DATA_REFRESH:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_School_Notice_Exercise.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(3, msg.obj);
					break;
					
				// List screen codes are 0 first, 1 refresh and 2 more, all made by the same cached
				// call, then 5 down, 6 up, 7 attention and 8 cancel. The search screen reuses 0 to
				// 2 and 5 to 8. The content screen uses 0, 2, 4, 5, 6, 7 and 8.
				case MURP_Task.mURPTask_MOOC_MB://获取课程
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_MB_REFRESH://获取更多课程
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_MB_MORE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;	
				// Content screen codes: topic 0, see 2, reply sent 4, down 5, up 6, attention 7,
				// cancel 8.
				case MURP_Task.mURPTask_MOOC_INVITATION://获取话题
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;		
				case MURP_Task.mURPTask_MOOC_INVITATION_SEND://发表回复
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(4, msg.obj);
					break;
				// Down and up send the same Mooc_Mb_Send_up_or_down request, and the direction
				// travels in the task's "up_or_down" value. Here only the code, 5 or 6, differs.
				case MURP_Task.mURPTask_MOOC_INVITATION_DOWN:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(5, msg.obj);
					break;
				case MURP_Task.mURPTask_MOOC_INVITATION_UP:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(6, msg.obj);
					break;
				case MURP_Task.mURPTask_MOOC_INVITATION_SEE:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;
				case MURP_Task.mURPTask_MOOC_LIST_DOWN:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(5, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_LIST_UP:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(6, msg.obj);
					break;	
				// New topic screen codes: theme list 0, image result 1, post result 2.
				case MURP_Task.mURPTask_MOOC_THEME://获取话题主题
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_New.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_THEME_IMAGE://获取照片
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_New.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_THEME_SEND://发表
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_New.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_SEARCH://搜索
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(0, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_SEARCH_REFRESH://搜索更多
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(1, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_SEARCH_MORE://搜索结果
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(2, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_LIST_Attention://订阅
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(7, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_LIST_CancelAttention://订阅
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_List.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(8, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_LIST_SEARCH_DOWN:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(5, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_LIST_SEARCH_UP:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(6, msg.obj);
					break;	
				case MURP_Task.mURPTask_MOOC_LIST_SEARCH_Attention:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(7, msg.obj);
					break;
				case MURP_Task.mURPTask_MOOC_LIST_SEARCH_CancelAttention:
					MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Search.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(8, msg.obj);
					break;
			    case MURP_Task.mURPTask_MOOC_Content_Attention:
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(7, msg.obj);
					break;
			    case MURP_Task.mURPTask_MOOC_Content_CancelAttention:
			    	MurpActivity=(IMurpActivity)getActivityByName(MURP_Mooc_Content.class.getName());
					if(MurpActivity!=null)MurpActivity.refresh(8, msg.obj);
					break;
			}
		}
	};
	
	/**
	 * 跟进类名，返回相应的活动
	 * @param classname：活动类的类名
	 * @return 返回相对应的活动的引用，若无此活动，则返回null
	 */
	public static Activity getActivityByName(String classname)
	{
		// ac holds each entry in turn, but it is returned only on a match; a full scan with no
		// match reaches the null return below.
		Activity ac=null;
		// An empty allActivity skips the loop and returns null, so every refresh in hand is
		// skipped until screens are registered.
		Iterator<Activity> iterator=allActivity.iterator();
		while(iterator.hasNext()){
			ac=iterator.next();
			// The screen of that class or one built on it (the place screens on
			// MURP_School_My_College_Map_Location, task 35); a screen whose name only begins the
			// same way does not match. The earliest matching entry in allActivity is returned, so
			// registration order decides which activity receives the refresh when two instances of
			// one activity are registered.
			for(Class<?> c=ac.getClass();c!=null;c=c.getSuperclass())
				if(c.getName().equals(classname))
					return ac;
		}
		
		// Example: looking up MURP_Login's name while only MURP_Main is registered walks MURP_Main
		// and each of its superclasses up to Object, finds no equal name, and ends here.
		return null;
		
	}
	/**
	 * 给任务列表队列，添加任务
	 * @param mt MURP_Task对象，代表一个任务
	 */
	static public  void newTask(MURP_Task mt)
	{
		// Appends to the tail, and the worker takes from the head, so tasks run in call order.
		// Adding the same task object twice makes it run twice, because each doTask removes only
		// one entry. The list is safe for this thread and the worker at once, and adding does not
		// wait for the task that the worker is running.
		allTask.add(mt);
	}
	
	/**
	 * Returning null means no client can bind; the service is used only by being started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	/**
	 * 执行任务<br>
	 * 此方法是主要处理事务的方法
	 * 本方法，执行具体的任务，并向消息处理线程句柄发送消息
	 * 
	 * @param mt 代表一个任务
	 */
	public void doTask(MURP_Task mt)
	{
		// obtainMessage takes a pooled Message already aimed at hand, so the sendMessage below
		// needs no target. Its obj starts null, and that null is what ids with no case below
		// deliver.
		Message mess=hand.obtainMessage();
		// Copying the task id lets hand's switch route the result with the same MURP_Task
		// constants used here.
		mess.what=mt.getmURPTaskID();
		// Any exception from a call or from parameter parsing is caught below and turns the
		// message into -100. For example, a page of "abc" makes Integer.valueOf throw
		// NumberFormatException.
		try{

		switch(mt.getmURPTaskID())
		{
		
			
			// All three parameters are turned into text with toString, so each must be present in
			// the task for the login check to run.
			case MURP_Task.mURPTask_USER_LOGIN://登录验证
				mess.obj=MURP_Login_Check.LoginCheck(MURP_Main_Service.this,
						mt.getmURPTaskParam().get("user").toString(),
						mt.getmURPTaskParam().get("pass").toString(),
						mt.getmURPTaskParam().get("getTelInfo").toString());
				break;
			
			// Uses mcid, not umcid, as the user id.
			case MURP_Task.mURPTask_VER_UPDATESTATE: //版本
				mess.obj=MURP_Ver_Check.VerCheck(MURP_Main_Service.this, mcid);
				break;

			// Does no work; the main screen gets refresh(2, null) from hand.
			case MURP_Task.mURPTask_UPDATE_MAIN://常用保存数据
				mess.obj=null;
				break;
				
			// The get and refresh ids make the identical call with the page and the "mbid" group
			// id from the task, so the caller chooses the page.
			case MURP_Task.mURPTask_SECGROUPCUSTOM_GET: //获取群组成员
				mess.obj=MURP_Interflow_Custom_Get.GroupCustomGet
						(Integer.valueOf(mt.getmURPTaskParam().get("page").toString()), umcid,Integer.valueOf(mt.getmURPTaskParam().get("mbid").toString()),MURP_Main_Service.this);
				break;
				
			case MURP_Task.mURPTask_SECGROUPCUSTOM_REFRESH: //获取群组成员更多
				mess.obj=MURP_Interflow_Custom_Get.GroupCustomGet
				(Integer.valueOf(mt.getmURPTaskParam().get("page").toString()), umcid,Integer.valueOf(mt.getmURPTaskParam().get("mbid").toString()),MURP_Main_Service.this);
				break;
				
			// The target user id is parsed from "tomcid"; box, packetID and bstate pass through as
			// text.
			case MURP_Task.mURPTask_SECCUSTOMSUBMIT_SEND:  //个人对个人提交
				mess.obj=MURP_Interflow_Content_Submit.SecContentSubmit(mt.getmURPTaskParam().get("box").toString(),
						  umcid,
						  Integer.valueOf(mt.getmURPTaskParam().get("tomcid").toString()),
						  mt.getmURPTaskParam().get("packetID").toString(),
						  mt.getmURPTaskParam().get("bstate").toString(),
						  MURP_Main_Service.this);
				 break;
				 
			// Both personal view ids read the requested page through SecContentViewLocal; hand
			// then gives code 0 or 1.
			case MURP_Task.mURPTask_SECCONTENT_VIEW: //个人信息获取更多
				mess.obj=MURP_Send_Data.SecContentViewLocal(umcid,Integer.valueOf(mt.getmURPTaskParam().get("tomcid").toString())
						,Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()),MURP_Main_Service.this);
				break;
				
			case MURP_Task.mURPTask_SECCONTENT_VIEW_REFRESH: //个人信息刷新
				mess.obj=MURP_Send_Data.SecContentViewLocal(umcid,Integer.valueOf(mt.getmURPTaskParam().get("tomcid").toString()),Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()),MURP_Main_Service.this);
				break;
				
			case MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW://获取群组个人信息
					mess.obj=MURP_InterflowContent_View.SecGroupContentView(umcid,Integer.valueOf(mt.getmURPTaskParam().get("tobid").toString()),
							Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()),1,MURP_Main_Service.this);
					break;
			case MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW_REFRESH://获取群组个人信息更多
					mess.obj=MURP_InterflowContent_View.SecGroupContentView(umcid,Integer.valueOf(mt.getmURPTaskParam().get("tobid").toString()),
							Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()),1,MURP_Main_Service.this);
					break;
			// Ignores any page in the task and always reads page 1, so a send is answered with the
			// first page of the group content.
			case MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_SEND://获取群组个人信息刷新
					mess.obj=MURP_InterflowContent_View.SecGroupContentView(umcid,Integer.valueOf(mt.getmURPTaskParam().get("tobid").toString()),
							1,1,MURP_Main_Service.this);
					break;
					
			case MURP_Task.mURPTask_MUTUALLESSON: //课程课表
				mess.obj=School_My_College_XK_Get.MutualLessonGet(umcid,Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()),MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_MUTUALLESSONSUB: //已有课程提交
				// The cast checks only that the object is an ArrayList, because generics are
				// erased. A value of another type throws ClassCastException, which becomes -100.
				mess.obj=School_My_College_XK_Submit.MutualLessonSubmit(umcid, (ArrayList<String>) mt.getmURPTaskParam().get("lSidBox"), MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_MUTUALLESSONOK: //已有课程刷新
				mess.obj=School_My_College_XK_Get_OK.MutualLessonGetOK(umcid, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_BM: //可绑定刷新
				mess.obj=School_My_College_BM_Get.MutualBMGet(MURP_Main_Service.this, umcid, Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()));
				break;
			case MURP_Task.mURPTask_BMSUB: //绑定提交
				mess.obj=School_My_College_BM_Submit.BmSubmit(MURP_Main_Service.this, umcid, (ArrayList<String>)mt.getmURPTaskParam().get("lSidBox"));
				break;
			case MURP_Task.mURPTask_BMOK: //已绑定刷新
				mess.obj=School_My_College_BM_Get_OK.BMGetOK(MURP_Main_Service.this, umcid);
				break;
			case MURP_Task.mURPTask_UPHONE: //获取通讯录
				// Three ids, one call. Only the page number in the task differs, and hand chooses
				// code 0, 1 or 2.
				mess.obj=MURP_Get_School_Phone.GetUPhone(MURP_Main_Service.this, umcid, Integer.valueOf(mt.getmURPTaskParam().get("pagenumber").toString()));
				break;
			case MURP_Task.mURPTask_UPHONE_REFRESH: //获取通讯录更多
				mess.obj=MURP_Get_School_Phone.GetUPhone(MURP_Main_Service.this, umcid, Integer.valueOf(mt.getmURPTaskParam().get("pagenumber").toString()));
				break;
			case MURP_Task.mURPTask_UPHONE_MORE: //搜索
				mess.obj=MURP_Get_School_Phone.GetUPhone(MURP_Main_Service.this, umcid, Integer.valueOf(mt.getmURPTaskParam().get("pagenumber").toString()));
				break;
			// MBS, BUSLINE and CARLINEHOME just forward the task's "con" value. hand has no case
			// for these ids, so no screen is refreshed.
			case MURP_Task.mURPTask_MBS:
				mess.obj=mt.getmURPTaskParam().get("con");
				break;
			// A new fix is taken only when the saved location is more than 360000 ms, six minutes,
			// old.
			case MURP_Task.mURPTask_GEO:

				// Element 2 of the returned array is subtracted from the current time in
				// milliseconds, so it is used as the time the location was saved.
				Long[] dataGEO=MURP_Save_Location.getDataNow(MURP_Main_Service.this);
				Date myDateGEO=new Date();//获得系统时间.
				// Example: saved at 1,000,000 ms and now 1,400,000 ms gives 400,000 > 360,000, so
				// a new fix is taken. At 1,300,000 ms the difference is 300,000 and the stored
				// location stays.
				if(myDateGEO.getTime()-dataGEO[2]>360000){
					MURP_Location.getLocation(MURP_Main_Service.this);
					// Only a latitude above zero is saved. Coordinates are stored as degrees times
					// one million cast to int, so 31.2304 becomes 31230400, well inside int range
					// for any value up to 180.
					if(MURP_Location.latD>0){
						MURP_Save_Location.SaveLocationNow(MURP_Main_Service.this, (int)(MURP_Location.latD*1E6), (int)(MURP_Location.lngD*1E6), MURP_Location.city, MURP_Location.addr);

					}
				}
				// hand then tells the place screen opened last, which shows the stored location.
				mess.obj=null;
				break;
				
			// Sends mcid with the "Feedback" text.
			case MURP_Task.mURPTask_SETFEEDBACK:  //意见反馈
				mess.obj=MURP_Feed_Back.Feedback(mcid, mt.getmURPTaskParam().get("Feedback").toString(), MURP_Main_Service.this);
				break;
			// Sends mcid with the user name, old password and new password from the task, not the
			// static login fields.
			case MURP_Task.mURPTask_USER_LOGINALTER: //用户密码修改提交
				mess.obj=MURP_Change_Password.LoginAlterSet(
						 mcid, mt.getmURPTaskParam().get("username").toString(), 
						 mt.getmURPTaskParam().get("pass").toString(),
						 mt.getmURPTaskParam().get("newpass").toString(),
						MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_BUSLINE: /// 更多
				mess.obj=mt.getmURPTaskParam().get("con");
				break;
			case MURP_Task.mURPTask_CARLINEHOME:  ///刷新
				mess.obj=mt.getmURPTaskParam().get("con");
				break;
			// Downloads "path" to "localpath" without a context; hand's case for this id refreshes
			// no screen.
			case MURP_Task.mURPTask_FILEDOWNLOAD:  //下载文件
				mess.obj=MURP_Download_File.getFile(mt.getmURPTaskParam().get("path").toString(), mt.getmURPTaskParam().get("localpath").toString());
				break;
			// Every value, mcid included, comes from the task as text rather than from the static
			// fields.
			case MURP_Task.mURPTask_SENDUSERINFO:  //提交用户信息
				mess.obj=MURP_Upload_User_Infoto.MURPSetUser(MURP_Main_Service.this,
						mt.getmURPTaskParam().get("mcid").toString(),
						mt.getmURPTaskParam().get("mphone").toString(),
						mt.getmURPTaskParam().get("mail").toString(),
						mt.getmURPTaskParam().get("qq").toString());
				break;
			// The lookups use the keys "emaim" and "newemaim" exactly as spelled, so the screen
			// must put its values under those same keys.
			case MURP_Task.mURPTask_UPDATEEMAIL:  //提交修改邮箱
				mess.obj=MURP_Upload_User_Update_Email.MURPUpSetEmail(MURP_Main_Service.this,
						mt.getmURPTaskParam().get("mcid").toString(),
						mt.getmURPTaskParam().get("emaim").toString(),
						mt.getmURPTaskParam().get("newemaim").toString(),
						mt.getmURPTaskParam().get("pass").toString());
				break;
			case MURP_Task.mURPTask_UPDATETEL:  //提交修改手机号
				mess.obj=MURP_Upload_User_Update_Tel_Numto.updateTel(MURP_Main_Service.this,
						mt.getmURPTaskParam().get("mcid").toString(),
						mt.getmURPTaskParam().get("oldmphone").toString(),
						mt.getmURPTaskParam().get("newmphone").toString(),
						mt.getmURPTaskParam().get("pass").toString());
				break;
			// The cast throws ClassCastException when "LoginOut" is not a String, and the result
			// becomes -100.
			case MURP_Task.mURPTask_LOGINOUT://退出登录
				mess.obj=(String) mt.getmURPTaskParam().get("LoginOut");
				break;
			// The refresh id below makes the identical call; hand separates them by code 0 and 1.
			case MURP_Task.mURPTask_TODAY_SCHEDULE:
				mess.obj = MURP_Schedule_Get_Today.schedule_get_today(MURP_Main_Service.this, umcid);
				break;
			case MURP_Task.mURPTask_TODAY_SCHEDULE_REFRESH:
				mess.obj = MURP_Schedule_Get_Today.schedule_get_today(MURP_Main_Service.this, umcid);
				break;
			case MURP_Task.mURPTask_TODAY_TIMETABLE:
				mess.obj = MURP_Timetable_Get.timetable_get(MURP_Main_Service.this, umcid);
				break;
			// news_id goes through parseInt and topnum through valueOf; both reject non-numeric
			// text. The cache, first and normal fetches are chosen by id.
			case MURP_Task.mURPTask_SCHOOL_NEWS:
				mess.obj = MURP_News_Get.news_get_cache(MURP_Main_Service.this, Integer.parseInt(mt.getmURPTaskParam().get("news_id").toString()), Integer.valueOf(mt.getmURPTaskParam().get("topnum").toString()));
				break;
			case MURP_Task.mURPTask_SCHOOL_NEWS_REFRESH:
				mess.obj = MURP_News_Get.news_get_first(MURP_Main_Service.this, Integer.parseInt(mt.getmURPTaskParam().get("news_id").toString()),  Integer.valueOf(mt.getmURPTaskParam().get("topnum").toString()));
				break;
			case MURP_Task.mURPTask_SCHOOL_NEWS_MORE:
				mess.obj = MURP_News_Get.news_get(MURP_Main_Service.this, Integer.parseInt(mt.getmURPTaskParam().get("news_id").toString()),  Integer.valueOf(mt.getmURPTaskParam().get("topnum").toString()));
				break;
			// The last argument is 0 for this id and 1 for the refresh id; the keyword passes
			// through unchanged.
			case MURP_Task.mURPTask_SCHOOL_CONTENT://获取教学论坛本地信息
				mess.obj= MURP_School_Content_Get.school_content_get(MURP_Main_Service.this, mt.getmURPTaskParam().get("keyword").toString(), umcid,0);
				break;
			case MURP_Task.mURPTask_SCHOOL_CONTENT_REFRESH:
				mess.obj= MURP_School_Content_Get.school_content_get(MURP_Main_Service.this, mt.getmURPTaskParam().get("keyword").toString(), umcid,1);
				break;			
			// Reads the local group list by page only; no user id is passed.
			case MURP_Task.mURPTask_GROUP_GET://获取交流群组列表信息
				mess.obj= MURP_Interflow_Get_List.group_get_local(Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()), MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_GROUP_GET_REFRESH: //获取交流群组列表信息 更多
				mess.obj= MURP_Interflow_Get_List.group_get_local(Integer.valueOf(mt.getmURPTaskParam().get("nowpage").toString()), MURP_Main_Service.this);
				break;
			// For each category, the first, more and refresh ids make the identical call with the
			// task's "pagenow" and that category's constant; only hand's code differs.
			case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT://信息中心初始获取最新内容
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_ALL, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_MORE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_ALL, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_REFRESH:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_ALL, MURP_Main_Service.this);
				break;
			// Each data refresh id does no work and sends null; hand forwards it as code 3.
			case MURP_Task.mURPTask_CONTENT_OF_U_CONTENT_DATA_REFRESH:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_NOTIFY, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_MORE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_NOTIFY, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_REFRESH:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_NOTIFY, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_NOTIFY_DATA_REFRESH:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_SURVEY, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_MORE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_SURVEY, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_REFRESH:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_SURVEY, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_SURVEY_DATA_REFRESH:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_VOTE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_VOTE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_VOTE_MORE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_VOTE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_VOTE_REFRESH:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_VOTE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_VOTE_DATA_REFRESH:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_LECTURE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_MORE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_LECTURE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_REFRESH:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_LECTURE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_LECTURE_DATA_REFRESH:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_EXERCISE, MURP_Main_Service.this);
				break;				
			case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE_MORE:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_EXERCISE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE_REFRESH:
				mess.obj= MURP_Sec_Content_View_Of_U.sec_content_view_of_u(umcid, Integer.parseInt(mt.getmURPTaskParam().get("pagenow").toString()),MURP_Task.INFORMATION_SCHOOL_EXERCISE, MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_CONTENT_OF_U_EXERCISE_DATA_REFRESH:
				mess.obj= null;
				break;
			// The reply list is read with get, and the choice id below uses getupdata; both take
			// conid as a number.
			case MURP_Task.mURPTask_SCHOOL_NOTICE_REPLY_ALL:   //公告回复控制中心
				mess.obj= MURP_School_Notice_All_Reply_Local.get(Integer.parseInt(mt.getmURPTaskParam().get("conid").toString()), MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_SCHOOL_NOTICE_REPLY_CHOICE:   //回复刷新
				mess.obj= MURP_School_Notice_All_Reply_Local.getupdata(Integer.parseInt(mt.getmURPTaskParam().get("conid").toString()),MURP_Main_Service.this);
				break;
			// The send-results and send-notify ids make the same webservice call with conid as
			// text, umcid and the reply value. hand sends them to different screens, each with
			// code 1.
			case MURP_Task.mURPTask_SCHOOL_NOTICE_SEND_RESULTS://回复网络请求
				mess.obj= MURP_School_Notice_Reply_Webservice.get(mt.getmURPTaskParam().get("conid").toString(),umcid,mt.getmURPTaskParam().get("value").toString(),MURP_Main_Service.this);
				break;
			case MURP_Task.mURPTask_SCHOOL_NOTICE_SEND_NOTIFY://回复网络请求
				mess.obj= MURP_School_Notice_Reply_Webservice.get(mt.getmURPTaskParam().get("conid").toString(),umcid,mt.getmURPTaskParam().get("value").toString(),MURP_Main_Service.this);
				break;
				
			// This 0 ends up in refresh(3, 0) on the personal screen, after hand's fall-through
			// from the main screen's refresh(0, 0).
			case MURP_Task.mURPTask_UPDATA_AVATAR:	//初始化
				mess.obj=0;
				break;
			// Parses the type from the task, where the information case below always passes 0.
			case MURP_Task.mURPTask_PERSONAL_UPDATA_AVATAR:  //获取图片
				mess.obj= MURP_School_Course_Information_Get_avatar.get(mt.getmURPTaskParam().get("imageUrl").toString(),mt.getmURPTaskParam().get("filename").toString(),MURP_Main_Service.this,Integer.parseInt(mt.getmURPTaskParam().get("type").toString()));
				break;
			case MURP_Task.mURPTask_INFORMATION_UPDATA_AVATAR:  //获取图片
				mess.obj= MURP_School_Course_Information_Get_avatar.get(mt.getmURPTaskParam().get("imageUrl").toString(),mt.getmURPTaskParam().get("filename").toString(),MURP_Main_Service.this,0);
				break;
			// Bare notifications: obj stays null, and hand only tells the screens to reload.
			case MURP_Task.mURPTask_UPDATA_INTERFLOW:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_UPDATA_NOTICE:
				mess.obj= null;
				break;
			case MURP_Task.mURPTask_UPDATA_Group_Connection:
				mess.obj= null;
				break;
			// Saves the picture given by "filepath" and "filename" under umcid.
			case MURP_Task.mURPTask_USERINFO_UPDATA_AVATAR:
				mess.obj=MURP_Avatar_Save.CustomDataSavePic(MURP_Main_Service.this,mt.getmURPTaskParam().get("filepath").toString(),
						                                    mt.getmURPTaskParam().get("filename").toString(),umcid);
				break;
				
			// Integer.toString(umcid) unboxes umcid; a null umcid throws NullPointerException,
			// which becomes -100.
			case MURP_Task.mURPTask_MOOC_MB:
				mess.obj= MURP_Mooc_List_Get.MOOC_Mb_get_cache(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("page_num").toString(), mt.getmURPTaskParam().get("type").toString());
				break;
			case MURP_Task.mURPTask_MOOC_MB_REFRESH:
				mess.obj= MURP_Mooc_List_Get.MOOC_Mb_get_cache(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("page_num").toString(), mt.getmURPTaskParam().get("type").toString());
				break;
			case MURP_Task.mURPTask_MOOC_MB_MORE:
				mess.obj= MURP_Mooc_List_Get.MOOC_Mb_get_cache(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("page_num").toString(), mt.getmURPTaskParam().get("type").toString());
				break;
			// Fetches one topic by "invitation_id"; the content screen gets it as code 0.
			case MURP_Task.mURPTask_MOOC_INVITATION:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_get_invitation(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("invitation_id").toString());
				break;
			// Posts a reply with course, title, body and thread id; the content screen gets the
			// result as code 4.
			case MURP_Task.mURPTask_MOOC_INVITATION_SEND:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_invitation(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("course_id").toString(),
						                                           mt.getmURPTaskParam().get("title").toString(),mt.getmURPTaskParam().get("body").toString(),
						                                           mt.getmURPTaskParam().get("comment_thread_id").toString());
				break;
			// Six ids share Mooc_Mb_Send_up_or_down, with the thread id, direction and index taken
			// from the task; only hand's code and target screen differ.
			case MURP_Task.mURPTask_MOOC_INVITATION_DOWN:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_up_or_down(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
						                                           mt.getmURPTaskParam().get("up_or_down").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_INVITATION_UP:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_up_or_down(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
                        mt.getmURPTaskParam().get("up_or_down").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			// Loads the given page of a thread; the content screen receives it as code 2.
			case MURP_Task.mURPTask_MOOC_INVITATION_SEE:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_See(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
						                                           mt.getmURPTaskParam().get("page_num").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_DOWN:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_up_or_down(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
		                mt.getmURPTaskParam().get("up_or_down").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_UP:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_up_or_down(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
		                mt.getmURPTaskParam().get("up_or_down").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_THEME:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_get_theme(MURP_Main_Service.this, Integer.toString(umcid), password);
				break;
			// Takes only the context and no user fields.
			case MURP_Task.mURPTask_MOOC_THEME_IMAGE:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_send_image(MURP_Main_Service.this);
				break;
			// Posts a new topic, passing "pic_url" where the reply call passes a thread id.
			case MURP_Task.mURPTask_MOOC_THEME_SEND:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_new(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("course_id").toString(),
						                                           mt.getmURPTaskParam().get("title").toString(),mt.getmURPTaskParam().get("body").toString(),
						                                           mt.getmURPTaskParam().get("pic_url").toString());
				break;
			// The search first, refresh and more ids are one call with the page, keyword and
			// search type from the task.
			case MURP_Task.mURPTask_MOOC_SEARCH:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Get_Search(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("page_num").toString(),
						                                           mt.getmURPTaskParam().get("keyword").toString(),mt.getmURPTaskParam().get("search_type").toString());
				break;
			case MURP_Task.mURPTask_MOOC_SEARCH_REFRESH:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Get_Search(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("page_num").toString(),
						                                           mt.getmURPTaskParam().get("keyword").toString(),mt.getmURPTaskParam().get("search_type").toString());
				break;
			case MURP_Task.mURPTask_MOOC_SEARCH_MORE:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Get_Search(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("page_num").toString(),
						                                           mt.getmURPTaskParam().get("keyword").toString(),mt.getmURPTaskParam().get("search_type").toString());
				break;
			// Attention and cancel make the same call, so the task's "type" value is what chooses
			// the action.
			case MURP_Task.mURPTask_MOOC_LIST_Attention:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_Attention(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
						                                           mt.getmURPTaskParam().get("type").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_CancelAttention:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_Attention(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
                        mt.getmURPTaskParam().get("type").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_SEARCH_DOWN:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_up_or_down(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
		                mt.getmURPTaskParam().get("up_or_down").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_SEARCH_UP:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_up_or_down(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
		                mt.getmURPTaskParam().get("up_or_down").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_SEARCH_Attention:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_Attention(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
                        mt.getmURPTaskParam().get("type").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
			case MURP_Task.mURPTask_MOOC_LIST_SEARCH_CancelAttention:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_Attention(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
                        mt.getmURPTaskParam().get("type").toString(),mt.getmURPTaskParam().get("index").toString());
				break;
				
			// The content screen passes "0" as the index, while the list and search screens pass
			// the task's "index".
			case MURP_Task.mURPTask_MOOC_Content_Attention:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_Attention(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
                        mt.getmURPTaskParam().get("type").toString(),"0");
				break;
				
			case MURP_Task.mURPTask_MOOC_Content_CancelAttention:
				mess.obj= MURP_Mooc_List_Get.Mooc_Mb_Send_Attention(MURP_Main_Service.this, Integer.toString(umcid), password, mt.getmURPTaskParam().get("comment_thread_id").toString(),
                        mt.getmURPTaskParam().get("type").toString(),"0");
				break;
				
		}
		}catch(Exception e){
			// hand has no case for -100, so a failed task notifies no screen. The message is still
			// sent and the task still removed below.
			mess.what=-100;
		}
		// Sent after the try, so each doTask call sends exactly one message, whether the task
		// succeeded or failed.
		hand.sendMessage(mess);
		// The task stays at index 0 until this line, so tasks added meanwhile wait behind it. If
		// exitApp emptied the list in the meantime, remove finds nothing and returns false.
		allTask.remove(mt);
		}
	
	/**
	 * 线程中运行的方法，此方法，在线程启动后，一直执行
	 * 直到服务结束后，此方法结束
	 */
	@Override
	public void run() {						
		//使服务一直运行
		//检测任务列表，当有任务列表的时候，将调用doTask进行具体的任务操作
		while(true == isrun){
			
			//此段代码，用于从任务列表对象中，找到某一个任务，并将使用这一任
			//务去调用doTask进行具体的任务操作
			//这里，使用代码块保证只有一个线程在访问allTask
			synchronized(allTask){
				// Only the head task runs per pass. With A then B queued, A runs and is removed,
				// and B runs on the next pass, after the 10 ms sleep.
				if(allTask.size()>0)
				{
					// doTask runs on this worker thread while it holds the list's monitor, so a
					// slow network call stalls the loop for its whole length.
					doTask(allTask.get(0));
				}
			}
			//标示该线程睡眠10毫秒
			try{
				// The pause keeps the loop from spinning while the list is empty; isrun is checked
				// again only after it ends.
				Thread.sleep(10);
			}
			catch(Exception e)
			{
				// An interrupted sleep is logged, and the loop carries on while isrun stays true.
				Custom_Test.Log("MURP_Main_Service", "线程方法报错 = " + e.getMessage(),-1);
			}
		}		
	}	
	
	/**
	 * 创建该服务后自动调用
	 * 此方法实现启动服务后，
	 * 保证执行线程方法run(),可以使
	 * 该路线程一直处于运行状态
	 */
	@Override
	public void onCreate() {
		
		super.onCreate();
		// isrun is set before the thread starts so that the loop's first check passes.
		isrun=true;
		// The service itself is the Runnable, so the worker's doTask calls use this instance's
		// hand.
		Thread t=new Thread(this);
		t.start();			
	}
	
	/**
	 * 服务销毁时执行此方法
	 */
	@Override
	public void onDestroy() {
		// isrun is static, and the loop ends only after it finishes its current doTask and sleep.
		// Tasks still queued stay in the static allTask.
		super.onDestroy();
		//停止线程的死循环
		isrun=false;
	}	
	
	/**
	 * 全局弹出警告对话框<br>
	 * 显示网络信号差
	 * @param con 上下文
	 */
	static public void AlertNetError(final Context con)
	{
		AlertDialog.Builder ab=new AlertDialog.Builder(con);
		ab.setTitle(R.string.NoRouteToHostException);
		ab.setMessage(R.string.NoSignalException);
		// The negative button only closes the dialog.
		ab.setNegativeButton(
                R.string.apn_is_wrong1_exit,
                new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.cancel();
					}
				});
	 ab.setPositiveButton(
                R.string.apn_is_wrong1_setnet,
                new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Above GINGERBREAD_MR1 (API 10), for example API 15, the general settings
						// screen opens; on API 10 and below the wireless settings screen opens.
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
							con.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						else
							con.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));						
					}
				});
		ab.create().show();
		
	}
	
	/**
	 * 全局用于退出应用<br>
	 * 直接杀死所有活动，
	 * 并清空allActivity,allTask队列
	 * 并将系统服务停掉
	 * @param con Activity存在时，彻底杀死此程序
	 */
	static public void exitApp(Context con)
	{				
		// Finishes and removes entries from the head until the list is empty; remove by element
		// drops the first equal entry, which is the one just finished.
		while(allActivity.size()>0){
			allActivity.get(0).finish();
			allActivity.remove(allActivity.get(0));
		}
		// Clears the queue; a task the worker is already running still completes and sends its
		// message.
		while(allTask.size()>0){
			allTask.remove(allTask.get(0));	
		}
		
		// The Intent names the service only by an action string equal to its class name.
		Intent it=new Intent(MURP_Main_Service.class.getName());
		con.stopService(it);
	}
	
	/**
	 * 显示弹出退出对话框
	 * @param con
	 */
	static public void promptExit(final Context con){
		//退出对话框操作;
		if(con!=null)
		{
		// Any inflation or dialog error is caught and handed to Custom_String.saveString, so a
		// failed prompt shows nothing and the app does not exit.
		try{
			 View exitV=LayoutInflater.from(con).inflate(
	                    R.layout.murp_exit_dialog, null);
			 AlertDialog.Builder ab = new AlertDialog.Builder(con);
			 ab.setView(exitV);
			 ab.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				 
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.cancel();
	            	// The dialog is cancelled first, then exitApp finishes every registered
	            	// activity, con's own included if it is registered.
	            	exitApp(con);

	            }
	        });
			 // With a null listener the cancel button only dismisses the dialog.
			 ab.setNegativeButton(R.string.cancel, null);
			 ab.show();
		 }catch(Exception e){
		 	Custom_String.saveString("退出程序", " promptExit = ", e.toString()+"\n ");
		 }
		}
	}
}
