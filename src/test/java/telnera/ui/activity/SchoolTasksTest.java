/*
 * Queues numbered MURP_Task requests through MURP_Main_Service, lets Harness.settle run them, and
 * reads back the one refresh call that the matching probe screen recorded. setUp restarts and
 * starts the Harness and then registers twenty probe activities in MURP_Main_Service.allActivity,
 * which is where the service hands results. tearDown resets and restarts again, so server data and
 * statics changed by one test do not reach the next. A result is checked as a plain string, as a
 * list of row maps read through column, or through the static errorCode of the real screen class.
 * Most tests log in first, which sets MURP_Main_Service.umcid.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import telnera.Harness;
import telnera.communication.XmppManager;
import telnera.db.MURP_SQLite_Helper;
import telnera.db.MURP_Save_Location;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.util.local.MURP_School_Notice_All_Reply_Local;

/**
 * The school web service tasks, run by MURP_Main_Service against the stand-in server (a fresh one
 * each test, as they change its users); each result is read where the service hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolTasksTest {
	/**
	 * The application context is used for the cache folder, the local database and the saved login
	 * and location.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each probe is the one instance of its screen kind, so task and Harness.handed can find what
	 * a given screen was handed; setUp registers all of them.
	 */
	private final Activity login = new MURP_Login_Probe(), userInfo = new MURP_Login_Register_UserInfo_Probe(),
			main = new MURP_Main_Probe(), members = new MURP_Interflow_From_Group_Member_Probe(),
			personal = new MURP_Interflow_From_Personal_Probe(), xk = new MURP_School_My_College_XK_Probe(),
			xkOk = new MURP_School_My_College_XK_OK_Probe(), bm = new MURP_School_My_College_BM_Probe(),
			bmOk = new MURP_School_My_College_BM_OK_Probe(), phone = new MURP_School_Phone_Probe(),
			opinion = new MURP_Set_Opinion_Probe(), pass = new MURP_Set_Update_Pass_Probe(),
			email = new MURP_Set_Updata_Email_Probe(), tel = new MURP_Set_Update_Tel_Probe(),
			today = new MURP_School_Schedule_Today_Probe(), timetable = new MURP_School_Schedule_Timetable_Probe(),
			news = new MURP_School_News_Probe(), content = new MURP_School_My_College_Content_Probe(),
			reply = new MURP_School_Notice_Reply_Choice_Probe(), course = new MURP_School_Course_Information_Probe();

	@Before
	public void setUp() throws Exception {
		// fresh runs before Harness.start, so start always works on a restarted harness, even when
		// the previous test left it changed.
		fresh();
		Harness.start();
		// The probes are registered here because they are only ever constructed, never launched,
		// so MURP_Main_Service would not otherwise hold them in allActivity.
		MURP_Main_Service.allActivity.addAll(Arrays.asList(login, userInfo, main, members, personal, xk, xkOk, bm, bmOk,
				phone, opinion, pass, email, tel, today, timetable, news, content, reply, course));
	}

	@After
	public void tearDown() throws Exception {
		Harness.reset();
		fresh();
	}

	/**
	 * Shared by setUp and tearDown, so both ends of a test restart the Harness in the same way.
	 */
	private static void fresh() throws Exception {
		Harness.restart();
	}

	/** Queues the task, lets it run and returns what the screen got under the refresh code. */
	private static Object task(Activity screen, int code, int id, Object... params) {
		// params alternate key and value, so task(xk, 0, 23, "nowpage", 1) sends {nowpage=1}; an
		// odd count throws ArrayIndexOutOfBoundsException at params[i + 1], and a key that is not
		// a String throws ClassCastException.
		HashMap<String, Object> param = new HashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2)
			param.put((String) params[i], params[i + 1]);
		// Clearing first leaves only this task's refresh in the list; without it, a refresh left
		// over from an earlier call such as login would break the count of one below.
		if (screen != null) Harness.handed(screen).clear();
		MURP_Main_Service.newTask(new MURP_Task(id, param));
		// Results can only be read after settle; before it, the queued task has not run and the
		// screen's list is still empty.
		Harness.settle();
		// A null screen is for tasks whose effect is checked elsewhere, such as the downloaded
		// file of task 51 or the saved location of task 35.
		if (screen == null) return null;
		List<Object[]> got = Harness.handed(screen);
		// Exactly one refresh is required; element 0 is the refresh code and element 1 the
		// payload, e.g. the phone book tasks 31, 32 and 33 arrive with codes 0, 1 and 2.
		assertEquals("refreshes of " + screen.getClass().getSimpleName(), 1, got.size());
		assertEquals(code, got.get(0)[0]);
		return got.get(0)[1];
	}

	/**
	 * Task 6 answers "true", "first" for a user who has not yet given their details, or the
	 * server's message for a refused or failed login.
	 */
	private Object login(String user, String password) {
		return task(login, 0, 6, "user", user, "pass", password, "getTelInfo", "robolectric");
	}

	@SuppressWarnings("unchecked")
	private static List<String> column(Object rows, String key) {
		List<String> values = new ArrayList<String>();
		for (HashMap<String, Object> row : (List<HashMap<String, Object>>) rows)
			values.add(String.valueOf(row.get(key)));
		return values;
	}

	/**
	 * A refused login leaves umcid at -2, and a successful one sets umcid, mcid and password and
	 * saves the login as four strings.
	 */
	@Test
	public void loginChecksThePasswordAndKeepsTheLogin() {
		assertEquals("用户名或密码错误", login("1001", "654321"));
		assertEquals(-2, (int) MURP_Main_Service.umcid);
		assertEquals("true", login("1001", "123456"));
		assertEquals(1001, (int) MURP_Main_Service.umcid);
		assertEquals(1001, (int) MURP_Main_Service.mcid);
		assertEquals("123456", MURP_Main_Service.password);
		assertArrayEquals(new String[] { "1001", "123456", "1001", "1001" }, MURP_Save_Login_Data.getData(app));
	}

	/**
	 * The first login answers "first" until task 62 has stored the user's details; the avatar
	 * written to the crop folder is then uploaded and downloaded again to show the server now
	 * serves it.
	 */
	@Test
	public void aFirstLoginGivesTheUsersDetailsAndAvatar() throws Exception {
		assertEquals("first", login("1002", "123456"));
		assertEquals(1002, (int) MURP_Main_Service.umcid);
		assertEquals("true", task(userInfo, 0, 62, "mcid", "1002", "mphone", "13900001002", "mail", "lisi@telnera.edu.cn", "qq", "1002"));
		assertEquals(0, MURP_Login_Register_UserInfo.errorCode);
		assertEquals("true", login("1002", "123456"));

		File dir = new File(app.getCacheDir(), "crop");
		dir.mkdirs();
		byte[] picture = "new avatar".getBytes("UTF-8");
		Files.write(new File(dir, "me.jpg").toPath(), picture);
		// Task 122 takes the folder and the file name as separate parameters.
		assertEquals("true", task(userInfo, 1, 122, "filepath", dir.getPath(), "filename", "me.jpg"));
		// task 51 downloads a file, here the avatar as served from now on
		String local = new File(app.getCacheDir(), "down/1002.jpg").getPath();
		task(null, 0, 51, "path", Harness.server.baseUrl() + "head/1002.jpg", "localpath", local);
		assertArrayEquals(picture, Files.readAllBytes(Paths.get(local)));
	}

	/**
	 * No login here: mcid is set by hand, and the version check fills the static verSize and
	 * verForce besides the version it hands over.
	 */
	@Test
	public void theVersionCheckFillsTheVersionFields() {
		MURP_Main_Service.mcid = 1001;
		assertEquals("1.0", task(main, 1, 7));
		assertEquals("3.2M", MURP_Task.verSize);
		assertEquals("0", MURP_Task.verForce);
	}

	/**
	 * Rows come ordered by the initial column, L then W then Z, and page 2 of the same group is
	 * empty.
	 */
	@Test
	public void groupMembersComeByInitialPageByPage() {
		login("1001", "123456");
		Object page1 = task(members, 0, 10, "page", 1, "mbid", 7);
		assertEquals(Arrays.asList("L", "W", "Z"), column(page1, "initial"));
		assertEquals(Arrays.asList("李四", "王老师", "张三"), column(page1, "bname"));
		assertEquals(Arrays.asList("1", "2", "3"), column(page1, "id"));
		assertEquals(Harness.server.baseUrl() + "head/1002.jpg", column(page1, "filepath").get(0));
		assertEquals("计科1401", column(page1, "intr").get(0));
		assertEquals(0, column(task(members, 1, 11, "page", 2, "mbid", 7), "umcid").size());
	}

	@Test
	public void aPrivateMessageIsStoredAndPagedWhileTheChatIsDown() {
		login("1001", "123456");
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(app);
		// Seconds 01 to 12 in sendtime give each message its own time, so the order of m1 to m12
		// is fixed.
		for (int i = 1; i <= 12; i++) {
			ContentValues cV = new ContentValues();
			cV.put("umcid", 1001);
			// The twelfth message comes from 1003, so only m1 to m11 belong to the chat with 1002;
			// with the new message that makes 12, of which the first page shows the last ten (m3
			// to m11 and 你好) and page 2 the remaining m1 and m2.
			cV.put("sendumcid", i == 12 ? 1003 : 1002);
			cV.put("groupid", 0);
			cV.put("messagecontent", "m" + i);
			cV.put("sendtime", String.format("2014-01-01 08:00:%02d", i));
			db.insert("murp_messagecontent", null, cV);
		}
		Object page1 = task(personal, 0, 12, "box", "你好", "tomcid", 1002, "packetID", "p1", "bstate", "-1");
		assertEquals(Arrays.asList("m3", "m4", "m5", "m6", "m7", "m8", "m9", "m10", "m11", "你好"), column(page1, "messagecontent"));
		// The message just sent is the last row, carrying the packetID as bmsgID and state -2
		// instead of the "-1" passed in.
		assertEquals("-2", column(page1, "bstate").get(9));
		assertEquals("p1", column(page1, "bmsgID").get(9));
		assertEquals("1001", column(page1, "sendname").get(9));
		assertTrue(XmppManager.isSendMessage);
		assertEquals(Arrays.asList("m1", "m2"), column(task(personal, 1, 14, "tomcid", 1002, "nowpage", 2), "messagecontent"));
		// Sending also stores the latest message text in the friend's intr column.
		Cursor c = db.rawQuery("select intr from murp_friend where bid = 1002", null);
		assertTrue(c.moveToFirst());
		assertEquals("你好", c.getString(0));
		c.close();
	}

	/**
	 * Asking for courses 1 and 2 is refused as a whole with the full course's name and errorCode
	 * -1; courses 1 and 3 are accepted and then show in both the chosen list and next term's
	 * lessons.
	 */
	@Test
	public void chosenCoursesAreKeptUnlessOneIsFull() {
		login("1001", "123456");
		assertEquals(Arrays.asList("false", "false", "false"), column(task(xk, 0, 23, "nowpage", 1), "isSelect"));
		assertEquals("《操作系统》已选满", task(xk, 1, 24, "lSidBox", new ArrayList<String>(Arrays.asList("1", "2"))));
		assertEquals(-1, MURP_School_My_College_XK.errorCode);
		assertEquals("true", task(xk, 1, 24, "lSidBox", new ArrayList<String>(Arrays.asList("1", "3"))));
		assertEquals(Arrays.asList("数据结构", "大学物理"), column(task(xkOk, 0, 25), "name"));
		assertEquals(Arrays.asList("数据结构", "大学物理"), column(task(content, 1, 82, "keyword", "NexttermyLesson"), "left"));
	}

	/**
	 * Builds a row as the sign-up screen keeps it: the item's lid and whether its box is ticked.
	 */
	private static HashMap<String, Object> box(String lid, boolean isSelect) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("lid", lid);
		row.put("isSelect", isSelect);
		return row;
	}

	/**
	 * Item -1 is the add-on of item 1, so signing up for it alone is refused; together with item 1
	 * it goes through, and item 2, sent unticked, is not signed up.
	 */
	@Test
	public void anAddOnIsSignedUpOnlyWithItsMainItem() {
		login("1001", "123456");
		Object items = task(bm, 0, 26, "nowpage", 1);
		assertEquals(Arrays.asList("1", "-1", "2", "3"), column(items, "lid"));
		assertEquals(Arrays.asList("30", "100", "50", "40"), column(items, "pay"));
		assertEquals(Boolean.FALSE, ((HashMap<?, ?>) ((List<?>) items).get(0)).get("isSelect"));
		assertEquals("请先报名主项目", task(bm, 1, 27, "lSidBox", new ArrayList<Object>(Arrays.asList(box("-1", true)))));
		assertEquals("true", task(bm, 1, 27, "lSidBox", new ArrayList<Object>(Arrays.asList(box("1", true), box("-1", true), box("2", false)))));
		Object signed = task(bmOk, 0, 28);
		assertEquals(Arrays.asList("英语四级", "四级考前辅导"), column(signed, "name"));
		assertEquals(Arrays.asList("六月全国统考", "附属于英语四级"), column(signed, "describe"));
		assertEquals(0, ((List<?>) task(bm, 0, 26, "nowpage", 2)).size());
	}

	/**
	 * Pages hold ten entries: page 2 has the last two with errorCode 0, and page 3 is empty, which
	 * sets errorCode -1.
	 */
	@Test
	public void thePhoneBookComesInPagesUntilAnEmptyOne() {
		login("1001", "123456");
		assertEquals(10, column(task(phone, 0, 31, "pagenumber", 1), "phone").size());
		assertEquals(Arrays.asList("外国语学院", "网络中心"), column(task(phone, 1, 32, "pagenumber", 2), "name"));
		assertEquals(0, MURP_School_Phone.errorCode);
		assertEquals(0, column(task(phone, 2, 33, "pagenumber", 3), "name").size());
		assertEquals(-1, MURP_School_Phone.errorCode);
	}

	@Test
	public void theLastKnownLocationIsSaved() {
		// Task 35 needs no login; it reads the network provider's last known location, set here on
		// the Robolectric shadow.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.915123);
		fix.setLongitude(116.404);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		task(null, 0, 35);
		Long[] saved = MURP_Save_Location.getDataNow(app);
		// Coordinates are saved as degrees times one million: 39.915123 gives 39915123 and 116.404
		// gives 116404000.
		assertEquals(39915123L, (long) saved[0]);
		assertEquals(116404000L, (long) saved[1]);
	}

	@Test
	public void feedbackPasswordEmailAndPhoneNeedTheRightOldValues() {
		login("1001", "123456");
		assertEquals("true", task(opinion, 0, 57, "Feedback", "食堂太挤"));
		// A wrong old password gives the server's message and errorCode -1 and leaves the password
		// unchanged; the right one changes MURP_Main_Service.password, and the new password then
		// logs in.
		assertEquals("原密码错误", task(pass, 0, 40, "username", "1001", "pass", "000000", "newpass", "654321"));
		assertEquals(-1, MURP_Set_Update_Pass.errorCode);
		assertEquals("true", task(pass, 0, 40, "username", "1001", "pass", "123456", "newpass", "654321"));
		assertEquals("654321", MURP_Main_Service.password);
		assertEquals("true", login("1001", "654321"));
		// The email change needs both the old address and the password; the new phone and email
		// then appear as items 3 and 4 of the StudyState content.
		assertEquals("密码或原邮箱不正确", task(email, 0, 63, "mcid", "1001", "emaim", "x@y", "newemaim", "a@b", "pass", "654321"));
		assertEquals("true", task(email, 0, 63, "mcid", "1001", "emaim", "zhangsan@telnera.edu.cn", "newemaim", "a@b", "pass", "654321"));
		assertEquals(0, MURP_Set_Updata_Email.errorCode);
		assertEquals("true", task(tel, 0, 64, "mcid", "1001", "oldmphone", "13800001001", "newmphone", "13900000000", "pass", "654321"));
		assertEquals(Arrays.asList("张三", "1001", "计科1401", "13900000000", "a@b"), column(task(content, 0, 81, "keyword", "StudyState"), "right"));
	}

	@Test
	public void todaysLessonsCarryWhatTheCourseScreenReads() {
		login("1001", "123456");
		HashMap<?, ?> lesson = (HashMap<?, ?>) ((List<?>) task(today, 0, 75)).get(0);
		// The weekday is today's ISO number, Monday 1 to Sunday 7, so the served lesson always
		// falls on the day the test runs.
		assertEquals(Integer.toString(LocalDate.now().getDayOfWeek().getValue()), lesson.get("weekday"));
		assertEquals("08:00", lesson.get("begintime"));
		assertEquals("教一101", lesson.get("classroom"));
		assertEquals("王老师", lesson.get("teacher"));
		assertEquals("1003", lesson.get("extend3"));
		// bname and lesson carry the same value, and weeknum and bid must be present.
		assertEquals(lesson.get("bname"), lesson.get("lesson"));
		assertNotNull(lesson.get("weeknum"));
		assertNotNull(lesson.get("bid"));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), column(task(timetable, 0, 77), "weekday"));
		assertEquals(0, MURP_School_Schedule_Timetable.errorCode);
	}

	@Test
	public void theTeachersAvatarIsDownloadedOrNull() {
		// Task 104 is run with external storage mounted and ISWIFI set to 0; an avatar the server
		// does not have gives a null result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MURP_Task.ISWIFI = 0;
		try {
			assertNotNull(task(course, 0, 104, "imageUrl", Harness.server.baseUrl() + "head/1003.jpg", "filename", "1003.jpg"));
			assertNull(task(course, 0, 104, "imageUrl", Harness.server.baseUrl() + "head/9999.jpg", "filename", "9999.jpg"));
		} finally {
			// Put back to -1 in finally, so a failed assertion above still leaves ISWIFI at -1 for
			// the next test.
			MURP_Task.ISWIFI = -1;
		}
	}

	@Test
	public void newsComeNewestFirstAndTheFirstPageIsKept() throws Exception {
		// news_id 0 asks for the newest topnum items, 7 down to 3; news_id 3 then gives the older
		// 2 and 1, and news_id 1 gives an empty page with errorCode -1.
		assertEquals(Arrays.asList("7", "6", "5", "4", "3"), column(task(news, 1, 79, "news_id", 0, "topnum", 5), "news_id"));
		assertEquals(Arrays.asList("2", "1"), column(task(news, 2, 80, "news_id", 3, "topnum", 5), "news_id"));
		assertEquals(0, column(task(news, 2, 80, "news_id", 1, "topnum", 5), "news_id").size());
		assertEquals(-1, MURP_School_News.errorCode);
		// With the server unreachable, task 78 still hands over the first page that task 79
		// fetched, with errorCode 0.
		serverDown();
		assertEquals(Arrays.asList("7", "6", "5", "4", "3"), column(task(news, 0, 78, "news_id", 0, "topnum", 5), "news_id"));
		assertEquals(0, MURP_School_News.errorCode);
	}

	@Test
	public void schoolContentIsComputedPerKeywordAndKeptUntilRefreshed() {
		login("1001", "123456");
		assertEquals(Arrays.asList("计算机导论", "高等数学"), column(task(content, 0, 81, "keyword", "Mark"), "left"));
		// The recorded refresh is still in Harness.handed after task returns, so the scores are
		// read from it without running the task again.
		assertEquals(Arrays.asList("92", "85"), column(Harness.handed(content).get(0)[1], "right"));
		assertEquals(Arrays.asList("2014-07-01 09:00 教一102", "2014-07-03 09:00 教二201"), column(task(content, 0, 81, "keyword", "Exam"), "right"));
		// every day's lesson is in 教一101 in the morning
		assertEquals(Arrays.asList("教一102", "教二201"), column(task(content, 0, 81, "keyword", "ClassroomMorning"), "left"));
		assertEquals(Arrays.asList("教一101", "教一102", "教二201"), column(task(content, 0, 81, "keyword", "ClassroomNight"), "left"));
		// mode 0 answers the stored copy, mode 1 asks again
		assertEquals("13800001001", column(task(content, 0, 81, "keyword", "StudyState"), "right").get(3));
		task(tel, 0, 64, "mcid", "1001", "oldmphone", "13800001001", "newmphone", "13900000000", "pass", "123456");
		assertEquals("13800001001", column(task(content, 0, 81, "keyword", "StudyState"), "right").get(3));
		assertEquals("13900000000", column(task(content, 1, 82, "keyword", "StudyState"), "right").get(3));
		assertEquals(0, MURP_School_My_College_Content.errorCode);
	}

	/**
	 * The notice is written straight into the local murp_schoolcontent table with its choices
	 * joined by "|"; after the reply is sent, it is read back from local storage under the
	 * notice's id 2.
	 */
	@Test
	public void aNoticeReplyIsSentAndKeptWithTheNotice() {
		login("1001", "123456");
		ContentValues cV = new ContentValues();
		cV.put("conid", 2);
		cV.put("type", 3);
		cV.put("title", "优秀班干部投票");
		cV.put("choice", "张三|李四");
		MURP_SQLite_Helper.getMURPSQLiteReadableDb(app).insert("murp_schoolcontent", null, cV);
		assertEquals("true", task(reply, 1, 100, "conid", "2", "value", "李四"));
		assertEquals(0, MURP_School_Notice.errorCode);
		assertEquals("李四", ((HashMap<?, ?>) MURP_School_Notice_All_Reply_Local.get(2, app)).get("reply"));
	}

	private static void serverDown() throws Exception {
		int closed;
		// Port 0 lets the system pick a free port, and the socket is closed at once, so the saved
		// server address points at a port nothing listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		MURP_Save_Login_Data.saveUip(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closed + "/");
	}

	/**
	 * An unreachable server gives the message "网络不给力哦" or empty lists, and errorCode -2, unlike
	 * the -1 the server's own refusals give.
	 */
	@Test
	public void aServerThatIsDownGivesMinusTwo() throws Exception {
		serverDown();
		assertEquals("网络不给力哦", login("1001", "123456"));
		// The failed login does not set umcid, so it is set by hand for the tasks after it.
		MURP_Main_Service.umcid = 1001;
		assertEquals(0, ((List<?>) task(content, 0, 81, "keyword", "Mark")).size());
		assertEquals(-2, MURP_School_My_College_Content.errorCode);
		assertEquals(0, ((List<?>) task(bm, 0, 26, "nowpage", 1)).size());
		assertEquals(0, ((List<?>) task(today, 0, 75)).size());
		assertEquals(-2, MURP_School_Schedule_Today.errorCode);
		assertEquals("网络不给力哦", task(reply, 1, 100, "conid", "2", "value", "李四"));
		assertEquals(-2, MURP_School_Notice.errorCode);
	}
}

/** Test-only screens built on the real ones, recording what MURP_Main_Service hands them. */
class MURP_Login_Probe extends MURP_Login { public void refresh(Object... param) { Harness.handed(this).add(param); } }
/**
 * Each probe's refresh only records the arguments it gets and does not call super, so the real
 * screen's refresh never runs.
 */
class MURP_Login_Register_UserInfo_Probe extends MURP_Login_Register_UserInfo { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Main_Probe extends MURP_Main { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Interflow_From_Group_Member_Probe extends MURP_Interflow_From_Group_Member { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Interflow_From_Personal_Probe extends MURP_Interflow_From_Personal { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_My_College_XK_Probe extends MURP_School_My_College_XK { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_My_College_XK_OK_Probe extends MURP_School_My_College_XK_OK { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_My_College_BM_Probe extends MURP_School_My_College_BM { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_My_College_BM_OK_Probe extends MURP_School_My_College_BM_OK { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_Phone_Probe extends MURP_School_Phone { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Set_Opinion_Probe extends MURP_Set_Opinion { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Set_Update_Pass_Probe extends MURP_Set_Update_Pass { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Set_Updata_Email_Probe extends MURP_Set_Updata_Email { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Set_Update_Tel_Probe extends MURP_Set_Update_Tel { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_Schedule_Today_Probe extends MURP_School_Schedule_Today { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_Schedule_Timetable_Probe extends MURP_School_Schedule_Timetable { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_News_Probe extends MURP_School_News { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_My_College_Content_Probe extends MURP_School_My_College_Content { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_Notice_Reply_Choice_Probe extends MURP_School_Notice_Reply_Choice { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_School_Course_Information_Probe extends MURP_School_Course_Information { public void refresh(Object... param) { Harness.handed(this).add(param); } }
