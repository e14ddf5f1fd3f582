/*
 * Exercises the notice centre: notices either reach the local database through MURP_SQLite_Tools
 * from JSON that notice() builds, or are pushed over the chat connection. The tests then check how
 * the tabbed lists page, refresh, mark rows read and record replies and votes. Each tab is a child
 * activity hosted by MURP_School_Notice's LocalActivityManager, so tab() returns whatever page
 * that manager currently shows. Static state is cleared in tearDown: the xmpp manager in
 * Constants, MURP_Task.MAININDEX and the Harness. Without that, a test that started the chat
 * service would leak its connection into the next.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnera.ui.R.id.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import telnera.Harness;
import telnera.Host;
import telnera.communication.Constants;
import telnera.communication.NotificationService;
import telnera.communication.packet.SchoolExtensionPacket;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.db.MURP_SQLite_Helper;
import telnera.db.MURP_SQLite_Tools;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.view.MURP_School_Notice_Pull;

/**
 * The notice centre as a user drives it, through MURP_Main_Service, the chat layer and the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

	/**
	 * One application context shared by the database helpers and system services in this class.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Only the push test creates the service; it stays null elsewhere, so tearDown skips the
	 * teardown of chat.
	 */
	private ServiceController<NotificationService> chat;

	@Before
	public void setUp() throws Exception {
		Harness.start();
		MURP_Main_Service.umcid = 1001;
		Host.allowChildActivities();
	}

	@After
	public void tearDown() throws Exception {
		// Destroys the chat service and clears the static xmppManager, which would otherwise
		// outlive this test.
		if (chat != null) {
			chat.destroy();
			Constants.xmppManager = null;
		}
		// MAININDEX is static, and the push test moves through MURP_Main; it goes back to 0 after
		// every test.
		MURP_Task.MAININDEX = 0;
		Harness.reset();
	}

	/**
	 * Builds a JSON notice with single-quoted strings for Gson: content is "内容" plus conid, as in
	 * "内容1260". The day is padded to two digits, so day 1 becomes "01" and a higher day gives a
	 * later sendtime; choice is left out entirely when null.
	 */
	private static String notice(int conid, int type, String title, int day, String choice) {
		return "{conid:" + conid + ",type:" + type + ",title:'" + title + "',content:'内容" + conid + "',sendname:'教务处',sendtime:'2030-01-"
				+ (day < 10 ? "0" : "") + day + " 08:00:00'" + (choice == null ? "" : ",choice:'" + choice + "'") + "}";
	}

	private void put(int conid, int type, String title, int day, String choice) {
		// Parses the JSON into a SchoolExtensionPacket and stores it as if it had been received,
		// so screens opened afterwards list it.
		new MURP_SQLite_Tools().MessageContentSchool_Put(app, new Gson().fromJson(notice(conid, type, title, day, choice), SchoolExtensionPacket.class));
	}

	private static MURP_School_Notice centre() {
		// Settles after setup so the first tab's list has loaded before a test touches it.
		MURP_School_Notice centre = Robolectric.buildActivity(MURP_School_Notice.class).setup().get();
		Harness.settle();
		return centre;
	}

	private static Activity tab(MURP_School_Notice centre, int title) {
		centre.findViewById(title).performClick();
		Harness.settle();
		// The page for a tab is created by the LocalActivityManager after the click, so it is
		// fetched only after settle().
		return centre.getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(Activity page) {
		return ((MURP_School_Notice_Pull) page.findViewById(murp_school_notice_view)).getListView();
	}

	private static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		// The last row is the footer, so it is skipped; each data row is a HashMap and its "title"
		// entry is joined with spaces, and an empty list gives "".
		for (int i = 0; i < list.getCount() - 1; i++)
			s.append(" ").append(((HashMap<?, ?>) list.getItemAtPosition(i)).get("title"));
		return s.toString().trim();
	}

	/** whether row i shows the unread mark */
	private static boolean unread(ListView list, int i) {
		// Idles the main looper so pending adapter and layout work is applied; getChildAt only
		// returns rows that have been laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i).findViewById(today_now_item).getVisibility() == View.VISIBLE;
	}

	/** taps row i and opens the screen that it started */
	private static <T extends Activity> T open(ListView list, int i, Class<T> screen) {
		// Unlike the row helpers elsewhere, this taps the laid-out child, so row i must be on
		// screen.
		list.performItemClick(list.getChildAt(i), i, i);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T opened = Robolectric.buildActivity(screen, intent).setup().get();
		Harness.settle();
		return opened;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int reply(int conid) {
		// Counts rows for the notice with state 1 and a stored reply, so 1 means the answer was
		// saved exactly once.
		return (int) DatabaseUtils.longForQuery(MURP_SQLite_Helper.getMURPSQLiteReadableDb(app),
				"select count(*) from murp_schoolcontent where conid = ? and state = 1 and reply is not null", new String[] { "" + conid });
	}

	@Test
	public void aPushedNoticeRaisesTheNotificationAndTheBadgeAndShowsInTheList() throws Exception {
		// User 1003 has no seeded notices, so the pushed one is the only row later.
		MURP_Main_Service.umcid = 1003; // no seeded notices
		MURP_Main main = Robolectric.buildActivity(MURP_Main.class).setup().get();
		chat = Robolectric.buildService(NotificationService.class).create();
		// One 20-second deadline bounds both waits below, so a stalled connection fails the test
		// instead of hanging it.
		long end = System.currentTimeMillis() + 20000;
		// The connection runs on its own threads, so this polls the static flag instead of
		// settling the main looper.
		while (!XmppConnection.isconnection && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// Pushes one notice for user 1003 through the server's chat side, dated day 20.
		Harness.server.chat.pushNotice(1003, notice(1250, 4, "人工智能讲座", 20, null));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until notification 3 is posted and the 交流 tab title ends with the badge; settle()
		// in each pass lets main-thread work from the push run.
		while ((shadowOf(notifications).getNotification(3) == null || !text(main, radio_button3).endsWith("●"))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			Harness.settle();
		}
		// The loop may stop on the deadline, so both conditions are asserted here.
		assertNotNull(shadowOf(notifications).getNotification(3));
		assertEquals("交流 ●", text(main, radio_button3));

		main.findViewById(radio_button2).performClick();
		Harness.settle();
		// radio_button2 switches MURP_Main to the notice centre, whose own manager holds the list
		// page.
		ListView all = list(((MURP_School_Notice) main.getCurrentActivity()).getLocalActivityManager().getCurrentActivity());
		assertEquals("人工智能讲座", titles(all));
		assertTrue(unread(all, 0));
	}

	@Test
	public void aNoticeIsReadAndAnswered() {
		put(1260, 1, "期末考试安排", 1, null);
		ListView all = list(tab(centre(), murp_school_notice_title_all));
		assertTrue(unread(all, 0));
		MURP_School_Notice_Reply_All read = open(all, 0, MURP_School_Notice_Reply_All.class);
		assertEquals("期末考试安排", text(read, murp_school_notice_all_reply_title_text));
		assertEquals("内容1260", text(read, murp_school_notice_all_reply_synopsis_content));
		// Opening the notice clears its unread mark in the list it came from.
		assertFalse(unread(all, 0));

		// The reply button opens a dialog whose view is a single EditText holding the answer.
		read.findViewById(murp_school_notice_all_reply_button).performClick();
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(answer).getView()).setText("已知悉");
		answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.settle();
		// After sending, the button shows the answer and is disabled, so a notice can be answered
		// only once.
		assertEquals("已回复：已知悉", text(read, murp_school_notice_all_reply_button));
		assertFalse(read.findViewById(murp_school_notice_all_reply_button).isEnabled());
		assertEquals(1, reply(1260));
	}

	@Test
	public void aVoteIsChosenAndSent() {
		// The choice string holds three options separated by pipes, which become three radio
		// buttons.
		put(1270, 3, "优秀班干部投票", 1, "张三|李四|王五");
		MURP_School_Notice_Reply_Choice vote = open(list(tab(centre(), murp_school_notice_title_vote)), 0, MURP_School_Notice_Reply_Choice.class);
		RadioGroup options = (RadioGroup) vote.findViewById(murp_school_notice_choice);
		assertEquals(3, options.getChildCount());
		// Picks the second option, whose text the result line repeats.
		options.getChildAt(1).performClick();
		vote.findViewById(murp_school_notice_choice_reply_button).performClick();
		Harness.settle();
		assertEquals("您的选择：李四", text(vote, murp_school_notice_choice_results));
		// After a vote is sent the options are disabled.
		assertFalse(options.getChildAt(0).isEnabled());
		assertEquals(1, reply(1270));
	}

	@Test
	public void eachCategoryPagesAndRefreshes() {
		// Twelve surveys of type 2 on days 1 to 12, and below one type 1 notice on day 15, the
		// newest.
		for (int i = 1; i <= 12; i++)
			put(1280 + i, 2, "调查" + i, i, "是|否");
		put(1299, 1, "停水通知", 15, null);
		MURP_School_Notice centre = centre();
		// The 全部 tab mixes all types, newest day first, and shows a first page of 10: the day 15
		// notice and surveys 12 down to 4.
		assertEquals("停水通知 调查12 调查11 调查10 调查9 调查8 调查7 调查6 调查5 调查4", titles(list(tab(centre, murp_school_notice_title_all))));
		// Each category tab lists only its own type, so the notify tab has just the type 1 notice.
		assertEquals("停水通知", titles(list(tab(centre, murp_school_notice_title_notify))));
		Activity surveys = tab(centre, murp_school_notice_title_survey);
		ListView list = list(surveys);
		assertEquals(10, list.getCount() - 1);
		// the footer asks for the next page, a pull for page 1 again
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Harness.settle();
		// The second page brings the remaining 2 surveys, for 12 in all.
		assertEquals("调查12 调查11 调查10 调查9 调查8 调查7 调查6 调查5 调查4 调查3 调查2 调查1", titles(list));
		View pull = surveys.findViewById(murp_school_notice_view);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to 400 at x 100, then a release, pulls the list far enough to
		// refresh; the refresh reloads page 1 only, so the count falls back to 10.
		for (int y : new int[] { 10, 200, 400 })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		Harness.settle();
		assertEquals(10, list.getCount() - 1);
		// page 2, then an empty page 3, asked for again once a further survey has come
		for (int i = 0; i < 8; i++)
			put(1270 + i, 2, "调查0", 1, "是|否");
		// With 12 + 8 = 20 surveys, pages 1 and 2 are full and page 3 comes back empty, so two
		// clicks leave the list at 20.
		for (int i = 0; i < 2; i++) {
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
			Harness.settle();
		}
		// A 21st survey means page 3 now has one row, and the next click asks for page 3 again and
		// appends it.
		put(1269, 2, "调查末", 1, "是|否");
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Harness.settle();
		assertTrue(titles(list).endsWith("调查1 调查0 调查0 调查0 调查0 调查0 调查0 调查0 调查0 调查末"));
		// a category without notices says so
		Activity lectures = tab(centre, murp_school_notice_title_lecture);
		// An empty category shows the no-data text in place of rows.
		assertEquals("暂无相关数据", text(lectures, murp_connect_title_content_text));
	}

	@Test
	public void theNoticeListShownGetsItsResultsAndAPushedReload() {
		put(1310, 1, "停水通知", 1, null);
		// the 全部 tab page sits under the main screen's title, with no 返回 to tear it down
		assertFalse(tab(centre(), murp_school_notice_title_all).findViewById(school_notice_content_back).isShown());
		// 交流 → 学校通知 opens a second list, which gets its own results
		ListView list = list(Robolectric.buildActivity(MURP_School_Notice_All.class).setup().get());
		Harness.settle();
		assertEquals("停水通知", titles(list));
		// after a "more", the reload that a pushed notice queues still shows
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Harness.settle();
		put(1311, 1, "停电通知", 2, null);
		HashMap<String, Integer> page = new HashMap<String, Integer>();
		page.put("pagenow", 1);
		// Task 85 with pagenow 1 is the reload that a pushed notice queues on MURP_Main_Service;
		// the list already moved past page 1 must still show the newer notice first.
		MURP_Main_Service.newTask(new MURP_Task(85, page));
		Harness.settle();
		assertEquals("停电通知 停水通知", titles(list));
	}

	@Test
	public void anExercisePageThatDidNotComeIsAskedForAgainAndTheListKeepsItsPlace() {
		// Ten exercises of type 5 on days 11 to 20 fill exactly one page.
		for (int i = 11; i <= 20; i++)
			put(1320 + i, 5, "习题" + i, i, null);
		MURP_School_Notice_Exercise exercise = Robolectric.buildActivity(MURP_School_Notice_Exercise.class).setup().get();
		// The test calls init() itself after setup, then settles, before the list is read.
		exercise.init();
		Harness.settle();
		ListView list = list(exercise);
		// the next page is still empty, until two older exercises arrive
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Harness.settle();
		// Two exercises older than all the rest go on page 2, which was empty at the first click.
		put(1301, 5, "习题1", 1, null);
		put(1302, 5, "习题2", 2, null);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Harness.settle();
		// The list ends with the oldest on page 1 and then page 2's two, newest first.
		assertTrue(titles(list).endsWith("习题11 习题2 习题1"));
		// the 全部 list scrolled to its end stays there when the next page comes
		ListView all = list(Robolectric.buildActivity(MURP_School_Notice_All.class).setup().get());
		Harness.settle();
		// Ten exercises plus two make 12 notices in 全部; selecting row 9 scrolls to the end of the
		// first page.
		all.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		all.getAdapter().getView(all.getCount() - 1, null, all).performClick();
		Harness.settle();
		// The second page adds the last two, 10 + 2 = 12, and the list must not jump back to the
		// top.
		assertEquals(12, all.getCount() - 1);
		assertTrue(all.getFirstVisiblePosition() > 0);
	}

	@Test
	public void aReopenedExerciseListGetsItsData() {
		put(1300, 5, "第三章习题", 1, null);
		// Two rounds of open and destroy; the second instance must load the same data as the
		// first.
		for (int i = 0; i < 2; i++) {
			ActivityController<MURP_School_Notice_Exercise> exercise = Robolectric.buildActivity(MURP_School_Notice_Exercise.class).setup();
			exercise.get().init();
			Harness.settle();
			assertEquals("第三章习题", titles(list(exercise.get())));
			exercise.destroy();
		}
	}
}
