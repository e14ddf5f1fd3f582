/*
 * Describes one unit of work as a numeric task code plus a parameter map, and gathers the code
 * table and app-wide mutable state around it. A caller builds an instance with one of the
 * mURPTask_ constants and a Map of arguments, and whoever consumes it reads both back through the
 * getters to pick what to run. The static fields beyond the codes (version details, network flag,
 * screen size, date and time, tab indices) are shared by every class that touches them, with no
 * ordering or locking kept here. The setters let one instance be reused for a different task.
 */
package telnera.logic;

import java.util.Map;

public class MURP_Task {
    /**
     * Task codes are told apart only by value and are not contiguous, so a new code needs a number
     * that no other mURPTask_ constant already uses.
     */
    public static final int mURPTask_GET_USER_INFO = 0;// 获取用户信息列表
    public static final int mURPTask_GET_USER_HOME = 1;// 获取用户信息列表
    public static final int mURPTask_GET_USER_IMCONTENT = 21;// 获取用户的聊天纪律
    /**
     * 学生切换身份
     */
    public static final int mURPTask_NEW_STUDENT_SL = 3;
    // 第一次下载初始化信息
    public static final int mURPTask_NEW_STUDENT_FJH = 4;
    public static final int mURPTask_NEW_USER_MSG = 5;// 获取用户的聊天纪律
    public static final int mURPTask_USER_LOGIN = 6;// 获取用户信息列表
    /**
     * 版本更新状态
     */
    public static final int mURPTask_VER_UPDATESTATE = 7;
    public static final int mURPTask_UPDATE_MAIN = 8;
    /**
     * 用户消息
     */
    public static final int mURPTask_MSG_GET = 9;
    /**
     * 分组二级课程信息
     */
    public static final int mURPTask_SECGROUPCUSTOM_GET = 10;
    /**
     * 分组二级课程信息强制刷新
     */
    public static final int mURPTask_SECGROUPCUSTOM_REFRESH = 11;
    /**
     * 作业完成情况 collect the results of the submit existed only in the group
     */
    public static final int mURPTask_SECCUSTOMSUBMIT_SEND = 12;
    /**
     * 查看课程分组内容
     */
    public static final int mURPTask_SECCONTENT_VIEW = 13;
    /**
     * 查看课程分组内容强制刷新
     */
    public static final int mURPTask_SECCONTENT_VIEW_REFRESH = 14;
    /**
     * 查看总群通知
     */
    public static final int mURPTask_SECGROUPCONTENTNOTICE_VIEW = 17;
    /**
     * 查看总群通知强制刷新
     */
    public static final int mURPTask_SECGROUPCONTENTNOTICE_VIEW_REFRESH = 18;
    /**
     * 课程分组单一发送通知
     */
    public static final int mURPTask_SECGROUPCONTENTNOTICE_SEND = 19;
    /**
     * 我的作业
     */
    public static final int mURPTask_BM = 26;
    /**
     * 我的作业秒评
     */
    public static final int mURPTask_BMOK = 28;
    /**
     * 提交初次作业
     */
    public static final int mURPTask_BMSUB = 27;
    /**
     * 互助学习
     */
    public static final int mURPTask_MUTUALLESSON = 23;
    public static final int mURPTask_MUTUALLESSONSUB = 24;
    /**
     * 提交互助学习
     */
    public static final int mURPTask_MUTUALLESSONOK = 25;

    /**
     * 用户修改手机
     */
    public static final int mURPTask_UPHONE = 31;
    /**
     * This family follows a base, refresh, more pattern, with the refresh and more codes one and
     * two above the base: 31, 32, 33 here, and the same shape recurs for school news at 78 to 80.
     */
    public static final int mURPTask_UPHONE_REFRESH = 32;
    public static final int mURPTask_UPHONE_MORE = 33;
    /**
     * 图书馆
     */
    public static final int mURPTask_MBS = 34;
    /**
     * 地图
     */
    public static final int mURPTask_GEO = 35;
    /**
     * 习题
     */
    public static final int mURPTask_CATE = 36;

    /**
     * 登陆提示修改
     */
    public static final int mURPTask_USER_LOGINALTER = 40;
    /**
     * 公交线路
     */
    public static final int mURPTask_BUSLINE = 47;
    /**
     * 班车首页
     */
    public static final int mURPTask_CARLINEHOME = 48;
    /**
     * 栏目文件下载
     */
    public static final int mURPTask_FILEDOWNLOAD = 51;
    /**
     * 提交结果到服务器
     */
    public static final int mURPTask_SETFEEDBACK = 57;

    /**
     * 上传用户信息
     */
    public static final int mURPTask_SENDUSERINFO = 62;
    /**
     * 更新邮箱
     */
    public static final int mURPTask_UPDATEEMAIL = 63;
    /**
     * 更新电话
     */
    public static final int mURPTask_UPDATETEL = 64;
    /**
     * 登出
     */
    public static final int mURPTask_LOGINOUT = 74;
    /**
     * 今日安排之今日课程
     */
    public static final int mURPTask_TODAY_SCHEDULE = 75;
    public static final int mURPTask_TODAY_SCHEDULE_REFRESH = 76;
    /**
     * 今日安排之日程安排
     */
    public static final int mURPTask_TODAY_TIMETABLE = 77;
    /**
     * 学校新闻
     */
    public static final int mURPTask_SCHOOL_NEWS = 78;
    public static final int mURPTask_SCHOOL_NEWS_REFRESH = 79;
    public static final int mURPTask_SCHOOL_NEWS_MORE = 80;
    /**
     * 学校通告
     */
    public static final int mURPTask_SCHOOL_CONTENT = 81;
    public static final int mURPTask_SCHOOL_CONTENT_REFRESH = 82;
    /**
     * 群组
     */
    public static final int mURPTask_GROUP_GET = 83;
    public static final int mURPTask_GROUP_GET_REFRESH = 84;
    /**
     * Each group content kind gets a base code and a _MORE code one higher, from 85/86 through
     * 95/96. Their _REFRESH and _DATA_REFRESH codes sit later, at 105 through 116, in the same
     * kind order.
     */
    public static final int mURPTask_CONTENT_OF_U_CONTENT = 85;
    public static final int mURPTask_CONTENT_OF_U_CONTENT_MORE = 86;
    /**
     * 群通知
     */
    public static final int mURPTask_CONTENT_OF_U_NOTIFY = 87;
    public static final int mURPTask_CONTENT_OF_U_NOTIFY_MORE = 88;
    /**
     * 群调查
     */
    public static final int mURPTask_CONTENT_OF_U_SURVEY = 89;
    public static final int mURPTask_CONTENT_OF_U_SURVEY_MORE = 90;
    /**
     * 群投票
     */
    public static final int mURPTask_CONTENT_OF_U_VOTE = 91;
    public static final int mURPTask_CONTENT_OF_U_VOTE_MORE = 92;
    /**
     * 群讲座
     */
    public static final int mURPTask_CONTENT_OF_U_LECTURE = 93;
    public static final int mURPTask_CONTENT_OF_U_LECTURE_MORE = 94;
    /**
     * 群练习
     */
    public static final int mURPTask_CONTENT_OF_U_EXERCISE = 95;
    public static final int mURPTask_CONTENT_OF_U_EXERCISE_MORE = 96;
    /**
     * Codes 97 to 101 cover school notice replies and the sending of results and notifications.
     * The avatar codes start right after, at 102.
     */
    public static final int mURPTask_SCHOOL_NOTICE_REPLY_ALL = 97;
    public static final int mURPTask_SCHOOL_NOTICE_REPLY_CHOICE = 98;
    public static final int mURPTask_SCHOOL_NOTICE_SEND_RESULTS_NOTIFY = 99;
    public static final int mURPTask_SCHOOL_NOTICE_SEND_RESULTS = 100;
    public static final int mURPTask_SCHOOL_NOTICE_SEND_NOTIFY = 101;

    /**
     * 联系人
     */
    public static final int mURPTask_UPDATA_AVATAR = 102;
    public static final int mURPTask_PERSONAL_UPDATA_AVATAR = 103;
    public static final int mURPTask_INFORMATION_UPDATA_AVATAR = 104;
    /**
     * The refresh codes for the kinds listed at 85 to 96 resume here, two per kind. For example,
     * content uses 105 and 106 while exercise ends the run at 115 and 116.
     */
    public static final int mURPTask_CONTENT_OF_U_CONTENT_REFRESH = 105;
    public static final int mURPTask_CONTENT_OF_U_CONTENT_DATA_REFRESH = 106;
    /**
     * 群通知(刷新，刷新数据)
     */
    public static final int mURPTask_CONTENT_OF_U_NOTIFY_REFRESH = 107;
    public static final int mURPTask_CONTENT_OF_U_NOTIFY_DATA_REFRESH = 108;
    /**
     * 群调查(刷新，刷新数据)
     */
    public static final int mURPTask_CONTENT_OF_U_SURVEY_REFRESH = 109;
    public static final int mURPTask_CONTENT_OF_U_SURVEY_DATA_REFRESH = 110;
    /**
     * 群投票(刷新，刷新数据)
     */
    public static final int mURPTask_CONTENT_OF_U_VOTE_REFRESH = 111;
    public static final int mURPTask_CONTENT_OF_U_VOTE_DATA_REFRESH = 112;
    /**
     * 群讲座(刷新，刷新数据)
     */
    public static final int mURPTask_CONTENT_OF_U_LECTURE_REFRESH = 113;
    public static final int mURPTask_CONTENT_OF_U_LECTURE_DATA_REFRESH = 114;
    /**
     * 群练习(刷新，刷新数据)
     */
    public static final int mURPTask_CONTENT_OF_U_EXERCISE_REFRESH = 115;
    public static final int mURPTask_CONTENT_OF_U_EXERCISE_DATA_REFRESH = 116;
    /**
     * 中间流
     */
    public static final int mURPTask_UPDATA_INTERFLOW = 117;
    /**
     * Each update code is paired with a _CLEAN code one above it: 117/118 for interflow and
     * 119/120 for notice.
     */
    public static final int mURPTask_UPDATA_INTERFLOW_CLEAN = 118;
    public static final int mURPTask_UPDATA_NOTICE = 119;
    public static final int mURPTask_UPDATA_NOTICE_CLEAN = 120;
    /**
     * 群组连接
     */
    public static final int mURPTask_UPDATA_Group_Connection = 121;
    /**
     * 人员信息
     */
    public static final int mURPTask_USERINFO_UPDATA_AVATAR = 122;
    /**
     * MOOC_MB uses the same base, refresh, more spacing as the other families: 123, 124, 125.
     */
    public static final int mURPTask_MOOC_MB = 123;
    public static final int mURPTask_MOOC_MB_REFRESH = 124;
    public static final int mURPTask_MOOC_MB_MORE = 125;
    /**
     * 邀请函
     */
    public static final int mURPTask_MOOC_INVITATION = 126;
    public static final int mURPTask_MOOC_INVITATION_REFRESH = 127;
    public static final int mURPTask_MOOC_INVITATION_MORE = 128;
    /**
     * The invitation actions 129 to 132 follow the base, refresh and more codes 126 to 128.
     */
    public static final int mURPTask_MOOC_INVITATION_SEND = 129;
    public static final int mURPTask_MOOC_INVITATION_DOWN = 130;
    public static final int mURPTask_MOOC_INVITATION_UP = 131;
    public static final int mURPTask_MOOC_INVITATION_SEE = 132;

    /**
     * 课程榜
     */
    public static final int mURPTask_MOOC_LIST_DOWN = 133;
    public static final int mURPTask_MOOC_LIST_UP = 134;
    /**
     * 主题讨论
     */
    public static final int mURPTask_MOOC_THEME = 135;
    public static final int mURPTask_MOOC_THEME_IMAGE = 136;
    /**
     * The theme codes jump from 136 to 138, so no constant here is assigned 137.
     */
    public static final int mURPTask_MOOC_THEME_SEND = 138;
    /**
     * 课程榜查询
     */
    public static final int mURPTask_MOOC_SEARCH = 139;
    public static final int mURPTask_MOOC_SEARCH_REFRESH = 140;
    public static final int mURPTask_MOOC_SEARCH_MORE = 141;
    /**
     * Attention and cancel codes come in adjacent pairs: 142/143 for the list, 146/147 for search
     * results and 148/149 for course content.
     */
    public static final int mURPTask_MOOC_LIST_Attention = 142;
    public static final int mURPTask_MOOC_LIST_CancelAttention = 143;
    public static final int mURPTask_MOOC_LIST_SEARCH_DOWN = 144;
    public static final int mURPTask_MOOC_LIST_SEARCH_UP = 145;
    /**
     * 课程详细
     */
    public static final int mURPTask_MOOC_LIST_SEARCH_Attention = 146;
    public static final int mURPTask_MOOC_LIST_SEARCH_CancelAttention = 147;
    public static final int mURPTask_MOOC_Content_Attention = 148;
    public static final int mURPTask_MOOC_Content_CancelAttention = 149;

    /**
     * The WHAT_DID_ values form their own 0 to 3 scale, separate from the task codes.
     * WHAT_DID_DATA_REFRESH is numerically equal to mURPTask_NEW_STUDENT_SL, so compare these
     * values only against each other.
     */
    public final static int WHAT_DID_DATA_REFRESH = 3;
    public final static int WHAT_DID_MORE = 2;
    public final static int WHAT_DID_REFRESH = 1;
    public final static int WHAT_DID_LOAD_DATA = 0;
    /**
     * Starts false as the static boolean default, and nothing in this class sets or resets it.
     */
    public static boolean NETWORKERROR;
    /**
     * 版本更新的信息
     */
    public static String verNum;
    /**
     * Like verNum, these strings stay null until some other code assigns them.
     */
    public static String verSize;
    public static String verInfo;
    public static String verPath;
    /**
     * 调试声音开关
     */
    public static int ISSOUND = -1;
    /**
     * 下载是否在WiFi状态下的标记变量 -点击标签后是否有进度条
     */
    public static int ISDOWNLOAD = -1;
    /**
     * 是否是WiFi状态下的标记变量
     */
    public static int ISWIFI = -1;
    /**
     * webService的命名空间
     */
    public final static String webservicenameSpace = "http://murpcn.com/murpwebservice/";
    /**
     * Declared apart from the other version fields, it is also null until assigned.
     */
    public static String verForce;
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 当前所在班级
     */
    public static String className;
    /**
     * 屏幕高度
     */
    public static int screenHeight;
    /**
     * 当前时间
     */
    public static int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * These strings and mWeek are independent of the int date fields above, and nothing here keeps
     * the two in step.
     */
    public static String MURP_DATE;
    public static String MURP_TIME;
    public static String mWeek;
    /**
     * These tab and status ints start at the default 0 until something assigns them.
     */
    public static int mainfloortab;// 主界面下面的按钮
    public static int maintitletab;// 主界面上头的标题
    public static int maintabstatusbar;// 判断状态栏是否可见
    public static int scheduletab;// 计划界面上头的标签
    /**
     * Set explicitly to 0, which is the same value the tab ints above get by default.
     */
    public static int MAININDEX = 0;
    /**
     * 任务ID 参数
     */
    private int mURPTaskID;
    /**
     * This is a raw Map, so its values come back as Object and callers must cast them. The
     * constructor and setter store the reference they are given, so later changes the caller makes
     * to that map show through.
     */
    private Map mURPTaskParam;

    /**
     * Accepts any int and any Map, null included, without checks. The second argument becomes the
     * parameter map.
     */
    public MURP_Task(int intURPTaskID, Map inturpurl) {
        mURPTaskID = intURPTaskID;
        mURPTaskParam = inturpurl;
    }

    public int getmURPTaskID() {
        return mURPTaskID;
    }

    /**
     * Replacing the ID leaves the parameter map unchanged, so change both when reusing an instance
     * for another task.
     */
    public void setmURPTaskID(int intmURPTaskID) {
        mURPTaskID = intmURPTaskID;
    }


    public Map getmURPTaskParam() {
        return mURPTaskParam;
    }

    public void setmURPTaskParam(Map mmURPTaskParam) {
        mURPTaskParam = mmURPTaskParam;
    }

    /**
     * 定义信息类别
     */
    public static final int INFORMATION_SCHOOL_ALL = 0;
    /**
     * The INFORMATION_SCHOOL_ values run from 0 to 5 on a scale separate from the task codes. ALL
     * is 0, and notify, survey, vote, lecture and exercise follow in the same order as the group
     * content kinds at 85 to 96.
     */
    public static final int INFORMATION_SCHOOL_NOTIFY = 1;
    public static final int INFORMATION_SCHOOL_SURVEY = 2;
    public static final int INFORMATION_SCHOOL_VOTE = 3;
    public static final int INFORMATION_SCHOOL_LECTURE = 4;
    public static final int INFORMATION_SCHOOL_EXERCISE = 5;
}
