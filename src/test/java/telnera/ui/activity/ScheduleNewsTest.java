/*
 * Drives today's lessons, the weekly timetable, the course information screen and the school news
 * list under Robolectric, against data served through the Harness. Tests pick the user through the
 * static MURP_Main_Service.umcid and open screens with open(). They follow a tap by taking the
 * intent it started with started(), and they read lists by rendering each adapter row with rows().
 * MURP_Task.ISWIFI is set by one test and put back to -1 in tearDown, together with
 * Harness.reset().
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnera.ui.R.id.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import telnera.Harness;
import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.view.MURP_Pull_Down_View;

/**
 * Today's lessons, the timetable, a teaching class and the school news as a user drives them,
 * through MURP_Main_Service and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNewsTest {

	@Before
	public void setUp() throws Exception {
		Harness.start();
	}

	@After
	public void tearDown() throws Exception {
		// ISWIFI is static, so the value one test sets would otherwise reach the next.
		MURP_Task.ISWIFI = -1;
		Harness.reset();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Settles after setup so the screen's first load is finished before it is returned.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Harness.settle();
		return activity;
	}

	/** the intent of the screen that the last tap started */
	private static Intent started(Class<?> screen) {
		// Consumes the pending intent and checks its target, so the caller can open that screen
		// with the same extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		// Every list in this file, news included, sits in the view with id todaypull_view.
		return ((MURP_Pull_Down_View) a.findViewById(todaypull_view)).getListView();
	}

	/** the rows the list shows, each as its texts */
	private static String rows(ListView list, int... ids) {
		StringBuilder rows = new StringBuilder();
		// Footer rows are left out by subtracting getFooterViewsCount(); each row's texts are
		// joined with spaces and end with a newline, so three ids give "A B C\n" and an empty list
		// gives "".
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : ids)
				rows.append(((TextView) row.findViewById(id)).getText()).append(id == ids[ids.length - 1] ? "\n" : " ");
		}
		return rows.toString();
	}

	private static void tapRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Harness.settle();
	}

	/**
	 * User 1001, today's first lesson tapped, and the course screen opened with the exact intent
	 * the tap started.
	 */
	private static MURP_School_Course_Information todaysCourse() {
		MURP_Main_Service.umcid = 1001;
		tapRow(list(open(MURP_School_Schedule_Today.class, null)), 0);
		return open(MURP_School_Course_Information.class, started(MURP_School_Course_Information.class));
	}

	@Test
	public void todaysLessonOpensItsTeachingClass() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MURP_Task.ISWIFI = 0; // on wifi, as MURP_Interflow finds it
		// getValue() gives Monday 1 through Sunday 7; odd days expect 计算机导论 and even days 高等数学, so
		// a Tuesday (2) expects 高等数学.
		String lesson = LocalDate.now().getDayOfWeek().getValue() % 2 == 1 ? "计算机导论" : "高等数学";
		MURP_Main_Service.umcid = 1001;
		MURP_School_Schedule_Today today = open(MURP_School_Schedule_Today.class, null);
		assertEquals(lesson + " 08:00-09:40 教一101 王老师\n", rows(list(today), today_title, today_content_item, today_number_item));
		// With a lesson today, the no-lessons title is hidden.
		assertEquals(View.GONE, today.findViewById(murp_school_schedule_title).getVisibility());

		tapRow(list(today), 0);
		MURP_School_Course_Information course = open(MURP_School_Course_Information.class, started(MURP_School_Course_Information.class));
		assertEquals(lesson, text(course, course_information_title_text));
		assertEquals("王老师", text(course, course_information_teacher_name));
		// Only the start and the end of the plan are fixed; the teaching weeks in between are not
		// checked.
		assertTrue(text(course, course_information_detailed_plan_content).startsWith("开始时间:08:00\n地点:教一101\n教学周:"));
		assertTrue(text(course, course_information_detailed_plan_content).endsWith("群组名:" + lesson));
		// the teacher's picture replaced the default one
		assertNotEquals(R.drawable.default_avatar,
				shadowOf(course.findViewById(course_information_teacher_avatar).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theClassOpensItsGroupOrAsksTheTeacherMarkingOnlyTheTeachersMessagesRead() {
		MURP_School_Course_Information course = todaysCourse();
		// No group row exists yet for the class, so the chat button only warns.
		course.findViewById(course_information_chat).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("群组尚未同步"));

		// The class group's id arrives as the bid extra of the intent that opened the screen.
		String bid = course.getIntent().getStringExtra("bid");
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(course);
		// Adds the class group (username g7, two unread) and a private conversation with user 1003
		// (one unread), keyed in murp_groupbase by the sender's id.
		db.execSQL("insert into murp_groupbase(bid, bname, username, msgcount) values (?, 'g', 'g7', 2), (1003, '王老师', null, 1)", new Object[] { bid });
		// Three unread messages: one private from 1003 (groupid 0), and one each from 1002 and
		// 1003 in the class group.
		db.execSQL("insert into murp_messagecontent(sendumcid, groupid, isread) values (1003, 0, 0), (1002, ?, 0), (1003, ?, 0)", new Object[] { bid, bid });
		// Asking the teacher should mark only the private message read and zero its count: ordered
		// by sender then group, 1002 stays 0 with count 2, 1003 private becomes 1 with count 0,
		// and 1003 in the group stays 0 with count 2.
		course.findViewById(course_information_ask).performClick();
		Intent personal = started(MURP_Interflow_From_Personal.class);
		assertEquals("1003 王老师", personal.getStringExtra("mcid") + " " + personal.getStringExtra("cname"));
		// the teacher's message in the class group stays unread
		assertEquals("[1002 0 2, 1003 1 0, 1003 0 2]", unread(db));

		// Once the group row exists, the same button opens the group chat with its id and
		// username.
		course.findViewById(course_information_chat).performClick();
		Intent group = started(MURP_Interflow_From_Group.class);
		assertEquals(bid + " g7", group.getStringExtra("mbid") + " " + group.getStringExtra("username"));
	}

	/** each sender's messages: isread, and the unread count of its conversation */
	private static String unread(SQLiteDatabase db) {
		// A groupid of 0 marks a private message, matched to its conversation by sender id; any
		// other groupid is matched to the group's bid.
		Cursor c = db.rawQuery("select m.sendumcid, m.isread, g.msgcount from murp_messagecontent m join murp_groupbase g"
				+ " on g.bid = (case m.groupid when 0 then m.sendumcid else m.groupid end) order by m.sendumcid, m.groupid", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		c.close();
		return rows.toString();
	}

	@Test
	public void theTimetableShowsTheWeekFromTheScheduleTab() {
		MURP_Main_Service.umcid = 1001;
		MURP_School_Schedule_Today today = open(MURP_School_Schedule_Today.class, null);
		today.findViewById(murp_school_schedule_title_timetable).performClick();
		MURP_School_Schedule_Timetable week = open(MURP_School_Schedule_Timetable.class, started(MURP_School_Schedule_Timetable.class));
		String rows = rows(list(week), today_title, today_content_item);
		// Seven rows, one for each day of the week.
		assertEquals(7, rows.split("\n").length);
		assertTrue(rows.startsWith("计算机导论 周一 08:00-09:40 教一101\n高等数学 周二 08:00"));
		// Row 6 is a 计算机导论 lesson, and its intent carries the lesson name.
		tapRow(list(week), 6);
		assertEquals("计算机导论", started(MURP_School_Course_Information.class).getStringExtra("lesson"));
	}

	@Test
	public void aUserWithNoLessonsTodayIsToldSo() {
		MURP_Main_Service.umcid = 1004; // in no teaching class
		MURP_School_Schedule_Today today = open(MURP_School_Schedule_Today.class, null);
		// For a user with no lessons, the title is shown with the no-lessons text and the list is
		// empty.
		assertEquals("今天没有课", text(today, murp_school_schedule_title));
		assertEquals(View.VISIBLE, today.findViewById(murp_school_schedule_title).getVisibility());
		assertEquals("", rows(list(today), today_title));
	}

	@Test
	public void theNewsPageUntilTheLastAndAnItemOpens() {
		MURP_School_News news = open(MURP_School_News.class, null);
		ListView items = list(news);
		assertTrue(rows(items, murp_school_news_title_item).startsWith("学术讲座预告\n国庆放假安排\n"));
		// onMore() is called directly, standing in for the footer tap.
		news.onMore();
		Harness.settle();
		// After the second page the list has 7 items; the next request returns nothing.
		assertEquals(7, rows(items, murp_school_news_content_time_item).split("\n").length);
		news.onMore();
		Harness.settle();
		assertEquals("没有更多新闻了", ShadowToast.getTextOfLatestToast());
		assertEquals(7, rows(items, murp_school_news_content_time_item).split("\n").length);
		// Once the end is reached, the footer's text is hidden and the count stays 7.
		assertEquals(View.GONE, items.findViewById(pulldown_footer_text).getVisibility());

		// The last item opens a dialog rather than a new screen, with title, sender and time above
		// a WebView holding the body.
		tapRow(items, 6);
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("新学期开学典礼\n校办  2014-09-01 08:00:00", ((TextView) item.findViewById(murp_school_news_web_layout_web_title)).getText().toString());
		assertEquals("九月一日上午在体育馆举行。", shadowOf((WebView) item.findViewById(webview)).getLastLoadDataWithBaseURL().data);
		// The back control dismisses the dialog.
		item.findViewById(web_back).performClick();
		assertTrue(!item.isShowing());
	}
}
