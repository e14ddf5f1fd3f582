/*
 * Drives the My College screens end to end under Robolectric: each test opens screens, taps tiles,
 * rows and buttons, then checks the intents started, the list rows, toasts and dialogs. The
 * helpers keep a stack of opened ActivityControllers, so back() tears down the most recent screen
 * the way a user would leave it. Every interaction ends with Harness.settle(), so queued work
 * finishes before assertions read the views. The signed-in user is the static
 * MURP_Main_Service.umcid, shared by all screens, and one test switches it mid-way to reach a user
 * with no marks.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnera.ui.R.id.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import telnera.Harness;
import telnera.logic.MURP_Main_Service;
import telnera.ui.view.MURP_Pull_Down_View;

/**
 * My college as a user drives it: the tiles and the screens they open, through MURP_Main_Service and
 * a freshly seeded stand-in (sign-ups and course choices change it).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollegeTest {

	@Before
	public void setUp() throws Exception {
		// restart() comes before start() so each test begins from fresh state; sign-ups and course
		// choices made by an earlier test would otherwise change what later tests see.
		Harness.restart();
		Harness.start();
		// umcid is static and read by every screen's request, so it is set before any screen
		// opens; 1001 is the user whose data these tests expect unless a test changes it.
		MURP_Main_Service.umcid = 1001;
	}

	@After
	public void tearDown() throws Exception {
		// Resets the Harness so state and the static user id from this test do not carry into the
		// next.
		Harness.reset();
	}

	/**
	 * Controllers in the order open() created them; back() pops the last, so it behaves like a
	 * back stack. Screens built straight through Robolectric are not on it.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and first layout, so its views
		// exist before settle() lets the loaded data arrive.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		Harness.settle();
		return controller.get();
	}

	/** back from the screen opened last */
	private void back() {
		// Precondition: at least one screen was opened through open(); on an empty stack remove()
		// throws. Pause, stop and destroy run in lifecycle order.
		opened.remove(opened.size() - 1).pause().stop().destroy();
	}

	/** the screen that the last tap started */
	private <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	private static void tap(Activity a, int id) {
		// performClick() returns true only when a click listener ran, so this fails on a view
		// nobody listens to, not only on a wrong result.
		assertTrue(a.findViewById(id).performClick());
		Harness.settle();
	}

	private static void tapRow(AdapterView<?> list, int position) {
		// The row is rendered fresh with a null convertView instead of read from the laid-out
		// children, so rows off screen can be tapped; the row id passed equals its position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Harness.settle();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static ListView pullList(Activity a, int id) {
		// The list sits inside MURP_Pull_Down_View, which supplies the pull-to-refresh header and
		// the "more" footer around it.
		return ((MURP_Pull_Down_View) a.findViewById(id)).getListView();
	}

	/** the text of view id in row position of the list */
	private static String row(ListView list, int position, int id) {
		// Each call builds a new row view from the adapter, so the value comes from the adapter's
		// data, not from what happens to be on screen.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void theTilesOpenTheirScreensOnTwoSwipedPages() {
		MURP_School_My_College college = Robolectric.buildActivity(MURP_School_My_College.class).setup().get();
		View pages = college.findViewById(murpeduLayout);
		// Gives the pager a 480 by 600 size so the 300-pixel drag below is measured against a real
		// page width.
		pages.layout(0, 0, 480, 600);
		long t = SystemClock.uptimeMillis();
		// Five x positions, 100 ms apart: index 0 is ACTION_DOWN, index 4 ACTION_UP, the rest
		// ACTION_MOVE, making a leftward drag from 400 to 100 at y 300.
		float[] xs = { 400, 380, 300, 200, 100 };
		for (int i = 0; i < xs.length; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, xs[i], 300, 0));
		Harness.settle();
		// The two page indicators must show opposite enabled states once the swipe has settled.
		assertTrue(college.findViewById(murpeduimage0).isEnabled());
		assertFalse(college.findViewById(murpeduimage1).isEnabled());

		AdapterView<?> first = (AdapterView<?>) college.findViewById(murpeduMenuGrid0);
		// A null view is allowed: the grid's listener acts on the position alone, and position 0
		// starts a VIEW intent for a web address rather than a screen.
		first.performItemClick(null, 0, 0);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.10086.cn/cmccclient/andriod.html", web.getDataString());
		// Expected screens in tap order, four from the first grid and six from the second.
		Class<?>[] screens = { MURP_School_My_College_Classroom.class, MURP_School_My_College_BM.class, MURP_School_My_College_XK.class,
				MURP_School_Phone.class, MURP_School_My_College_Map_Location.class, MURP_School_My_College_Map_Go_School_Address.class,
				MURP_School_My_College_Map_Bus.class, MURP_School_My_College_Map_Cate_List.class,
				MURP_School_My_College_Map_Buy_List.class, MURP_School_My_College_Map_Free_List.class };
		AdapterView<?> second = (AdapterView<?>) college.findViewById(murpeduMenuGrid1);
		for (int i = 0; i < screens.length; i++) {
			(i < 4 ? first : second).performItemClick(null, i < 4 ? i + 5 : i - 4, 0);
			// Each intent is consumed right after its tap, so the queue holds only the tap just
			// made.
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void marksAndFreeClassroomsAreListedAndAnEmptyAnswerSaysSo() {
		MURP_School_My_College college = Robolectric.buildActivity(MURP_School_My_College.class).setup().get();
		AdapterView<?> tiles = (AdapterView<?>) college.findViewById(murpeduMenuGrid0);
		// Position 3 of the first grid opens the shared content screen with the marks.
		tiles.performItemClick(null, 3, 3);
		MURP_School_My_College_Content marks = next(MURP_School_My_College_Content.class);
		assertEquals("我的成绩", text(marks, school_content_title));
		ListView list = pullList(marks, schoolcontent_view);
		assertEquals("计算机导论", row(list, 0, schoolcontent_left_item));
		assertEquals("92", row(list, 0, schoolcontent_right_item));

		back();
		tiles.performItemClick(null, 5, 5);
		MURP_School_My_College_Classroom rooms = next(MURP_School_My_College_Classroom.class);
		// Row 2 of the classroom list is the morning, as the title below shows.
		tapRow(rooms.getListView(), 2);
		MURP_School_My_College_Content morning = next(MURP_School_My_College_Content.class);
		assertEquals("上午自习教室", text(morning, school_content_title));
		// every day's lesson is in 教一101 in the morning
		list = pullList(morning, schoolcontent_view);
		assertEquals("教一102", row(list, 0, schoolcontent_left_item));
		assertEquals("08:00-12:00", row(list, 0, schoolcontent_right_item));

		back();
		// Only requests made after this line use 1003; the college screen already open is reused.
		MURP_Main_Service.umcid = 1003; // no marks
		tiles.performItemClick(null, 3, 3);
		MURP_School_My_College_Content none = next(MURP_School_My_College_Content.class);
		assertEquals("暂无相关数据", text(none, murp_connect_title_content_text));
		// An empty answer shows the no-data text and leaves the refresh control visible so the
		// user can ask again.
		assertEquals(View.VISIBLE, none.findViewById(murp_connect_title_content_refresh).getVisibility());
	}

	@Test
	public void theChosenProjectsAreSubmittedAndListedAsSignedUp() {
		MURP_School_My_College_BM signUp = open(MURP_School_My_College_BM.class, null);
		// Worked total for the dialog: row 1 costs 30 and row 2 costs 100, so 30 + 100 = 130.
		tapRow(signUp.getListView(), 1); // 英语四级, 30
		tapRow(signUp.getListView(), 2); // 四级考前辅导, 100, attached to it
		tap(signUp, bmwidget98);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("你所报名项目总费用130元将从你账户扣除,你确认要报名吗?", shadowOf(confirm).getMessage().toString());
		// Confirming submits; settle() lets the submission finish before next() looks for the
		// screen it starts.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle();

		MURP_School_My_College_BM_OK signed = next(MURP_School_My_College_BM_OK.class);
		assertEquals("已报名总项目数:2项", text(signed, obmtextView1));
		// Rows 1 and 2 carry the two signed-up names; row 0 is not checked here.
		assertEquals("英语四级", row(signed.getListView(), 1, obmname));
		assertEquals("四级考前辅导", row(signed.getListView(), 2, obmname));
	}

	@Test
	public void coursesAreChosenUnlessOneIsFullAndTheChosenAreListed() {
		AdapterView<?> tiles = (AdapterView<?>) open(MURP_School_My_College.class, null).findViewById(murpeduMenuGrid0);
		// Position 2 opens next term's lessons, which are empty before any course is chosen.
		tiles.performItemClick(null, 2, 2);
		assertEquals("暂无相关数据", text(next(MURP_School_My_College_Content.class), murp_connect_title_content_text));
		back();
		MURP_School_My_College_XK choose = open(MURP_School_My_College_XK.class, null);
		ListView list = choose.getListView();
		// A course that shows 1/1 is full, so choosing it must later be refused.
		assertEquals("王老师  3学分  已选1/1", row(list, 1, describe));
		tapRow(list, 3); // the "more" row: no second page
		assertEquals("没有更多课程了", ShadowToast.getTextOfLatestToast());
		// Submitting with nothing selected only warns and starts no screen.
		tap(choose, mwidget98);
		assertEquals("您没有选择任何课程！", ShadowToast.getTextOfLatestToast());
		tapRow(list, 1); // 操作系统, full
		tapRow(list, 0); // 数据结构
		tap(choose, mwidget98);
		assertEquals("《操作系统》已选满", ShadowToast.getTextOfLatestToast());
		// Tapping a row again clears its choice, so after this only 数据结构 is left and the next
		// submit succeeds.
		tapRow(list, 1);
		tap(choose, mwidget98);
		assertEquals("选课成功", ShadowToast.getTextOfLatestToast());

		MURP_School_My_College_XK_OK chosen = next(MURP_School_My_College_XK_OK.class);
		// The result screen counts one course, the one left after the full course was dropped.
		assertEquals("已选课程数:1门", text(chosen, otextView1));
		assertEquals("数据结构", row(chosen.getListView(), 0, olname));
		// next term's lessons list it: the empty answer was not kept in the server's place
		tiles.performItemClick(null, 2, 2);
		assertEquals("数据结构", row(pullList(next(MURP_School_My_College_Content.class), schoolcontent_view), 0, schoolcontent_left_item));
	}

	@Test
	public void thePhoneBookComesInPagesUntilAnEmptyOne() {
		MURP_School_Phone phone = open(MURP_School_Phone.class, null);
		ListView list = pullList(phone, school_phone_view);
		assertEquals("校长办公室", row(list, 0, murp_school_phone_item_title));
		assertEquals("010-62780001", row(list, 0, phonenum));
		// The adapter count includes the footer row, so the first page holds 10 entries.
		assertEquals(10, list.getAdapter().getCount() - 1);
		View footer = list.getAdapter().getView(10, null, list); // "查看更多", as the end comes into view
		footer.performClick();
		Harness.settle();
		// The second page adds 2 entries, 10 + 2 = 12, with 网络中心 at index 11.
		assertEquals(12, list.getAdapter().getCount() - 1);
		assertEquals("网络中心", row(list, 11, murp_school_phone_item_title));
		// The same footer view is clicked again; the third page comes back empty, so a toast says
		// so, the count stays 12 and the footer text is hidden.
		footer.performClick();
		Harness.settle();
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount() - 1);
		assertEquals(View.GONE, footer.findViewById(pulldown_footer_text).getVisibility());
	}

	@Test
	public void thePlaceScreensShowWhereTheDeviceIs() {
		// No last known location is set yet, so the map area shows the prompt to turn on location.
		MURP_School_My_College_Map_Bus bus = open(MURP_School_My_College_Map_Bus.class, null);
		assertEquals("公交路线", text(bus, mbbwidget93));
		assertEquals("未能获取您的位置，请打开定位", text(bus, bmapView));
		back();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915123);
		fix.setLongitude(116.404);
		Context app = RuntimeEnvironment.getApplication();
		// Sets the GPS provider's last known location through the shadow, so screens opened from
		// now on read this fix.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MURP_School_My_College_Map_Cate_List food = open(MURP_School_My_College_Map_Cate_List.class, null);
		assertEquals("周边美食", text(food, mlwidget93));
		assertEquals("纬度 39.915123，经度 116.404", text(food, bmapsView)); // no address or city known
		// This button opens the food map, which shows the same fix in its own map view.
		tap(food, mctwidget96);
		MURP_School_My_College_Map_Cate map = next(MURP_School_My_College_Map_Cate.class);
		assertEquals("美食地图", text(map, mbbwidget93));
		assertEquals("纬度 39.915123，经度 116.404", text(map, bmapView));
	}
}
