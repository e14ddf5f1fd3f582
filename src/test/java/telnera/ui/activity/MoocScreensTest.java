/*
 * Drives the course-discussion activities through their views, the way a user would. open builds
 * an activity and sets it up, and tap clicks a view and checks that the click was handled. choose
 * opens a popup drop-down and picks one of its rows. next takes the intent that the last action
 * started and opens that screen with it. Every action is followed by Harness.settle(), and results
 * are read only after it returns. The user is set through static fields of MURP_Main_Service, and
 * the value those fields hold at the moment of an action decides what that action gets back.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnera.ui.R.drawable.*;
import static telnera.ui.R.id.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import telnera.Harness;
import telnera.logic.MURP_Main_Service;
import telnera.ui.adapter.MURP_Mooc_Content_Adapter;
import telnera.ui.view.MURP_Mooc_List_Pull;
import telnera.util.custom.MURP_Model_Mooc_Content;
import telnera.util.custom.MURP_Model_Mooc_List;
import telnera.util.network.MURP_Mooc_List_Get;

/**
 * The course-discussion screens as a user drives them, through MURP_Main_Service and the stand-in
 * server. Other tests share the server: these change only what no other test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MoocScreensTest {

	@Before
	public void setUp() throws Exception {
		Harness.start();
		// Marks external storage as mounted for every test, so code that checks
		// Environment.getExternalStorageState() finds storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// Runs even when a test fails. The next test therefore begins from Harness.reset(), not
		// from the static login or url values this test left behind.
		Harness.reset();
	}

	private static void login(int umcid) {
		// This only sets static fields and sends nothing. It takes effect at the next request a
		// screen makes, even on a screen that is already open.
		MURP_Main_Service.umcid = umcid;
		// The tests treat "123456" as the right password; "654321" is used to get a login error.
		MURP_Main_Service.password = "123456";
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible. The
		// settle that follows lets the screen's first load finish before the caller looks at it.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Harness.settle();
		return activity;
	}

	/** the screen that the last tap started */
	private static <T extends Activity> T next(Class<T> screen) {
		// getNextStartedActivity() takes the intent off the queue, so each started screen can be
		// read only once. If nothing was started it returns null, and the next line then fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Compares class names, so a wrong screen fails and shows both the expected name and the
		// actual one.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Passes on the captured intent so that its extras reach the new activity.
		return open(screen, intent);
	}

	private static void tap(View v) {
		// performClick() returns true only when the view had a click listener, so tapping a view
		// with no handler fails here.
		assertTrue(v.performClick());
		Harness.settle();
	}

	private static View find(Object in, int id) {
		// An Activity is searched from its window's decor view and anything else is cast to View.
		// This lets one helper work on whole screens and on row views taken from adapters. If the
		// id is absent the result is null, and the caller's cast or call then throws.
		return (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id);
	}

	private static void tap(Object in, int id) {
		tap(find(in, id));
	}

	private static String text(Object in, int id) {
		// The cast to TextView also covers EditText fields, since EditText is a TextView.
		return ((TextView) find(in, id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) find(a, id)).setText(text);
	}

	private static String toast() {
		// This returns the most recent toast in the test, not one tied to the last action. An
		// action that shows no toast leaves the earlier text in place, so each assertion must
		// follow a step that shows one.
		return ShadowToast.getTextOfLatestToast();
	}

	private static int background(Object in, int id) {
		// Gives the drawable resource id the background was created from, which the tests compare
		// with R.drawable constants.
		return shadowOf(find(in, id).getBackground()).getCreatedFromResId();
	}

	/** opens the drop-down under the view and picks a row */
	private static void choose(Activity a, int spinner, int row) {
		// The spinner is a plain view whose click opens a popup window. The rows are then looked
		// up inside the newest popup's content view.
		tap(a, spinner);
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(mooc_list_title_spineer_listView);
		// The clicked view is null, and the position and id are both the row number.
		rows.performItemClick(null, row, row);
		Harness.settle();
	}

	private static ListView list(Activity a, int id) {
		return ((MURP_Mooc_List_Pull) find(a, id)).getListView();
	}

	/** the thread ids the list shows, in order */
	private static String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		// Stops one position short of getCount(), so the adapter's last position is never read as
		// a thread. Ten ids such as "12 … 3" therefore come from a count of 11. A count of 0 or 1
		// gives "".
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			ids.append(" ").append(((MURP_Model_Mooc_List) list.getItemAtPosition(i)).comment_thread_id);
		// trim() drops the leading space that the first append adds.
		return ids.toString().trim();
	}

	/** row i of a thread list (the adapters keep one view per row, built in order) */
	private static View row(ListView list, int i) {
		View row = null;
		// Builds views 0 through i in order with no recycled view and returns the last one. For i
		// = 3, getView runs for 0, 1, 2 and 3, and the view for 3 is returned. Callers fetch a row
		// again after a tap to read its current state.
		for (int k = 0; k <= i; k++)
			row = list.getAdapter().getView(k, null, list);
		return row;
	}

	private static int rowOf(ListView list, String id) {
		// The index matches the ListView position because ids skips only the last position. An
		// absent id gives -1; on an empty list the split yields [""], so that also gives -1.
		return Arrays.asList(ids(list).split(" ")).indexOf(id);
	}

	private static String comments(Activity content) {
		ListView view = (ListView) find(content, murp_mooc_posts_connect_view);
		StringBuilder all = new StringBuilder();
		// Unlike ids, this reads every position. Each comment becomes one "author：body" line with
		// a full-width colon, so callers can count comments by splitting on "\n".
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			MURP_Model_Mooc_Content c = (MURP_Model_Mooc_Content) view.getAdapter().getItem(i);
			all.append(c.author_username).append("：").append(c.body).append("\n");
		}
		return all.toString();
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole response body and decodes it as UTF-8.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Object setMoocUrl(Object url) throws Exception {
		Field field = MURP_Mooc_List_Get.class.getDeclaredField("url");
		// The field is private and static, so it is opened by reflection and read and written with
		// a null target.
		field.setAccessible(true);
		Object given = field.get(null);
		field.set(null, url);
		// Returns the earlier value so that callers can put it back in a finally block.
		return given;
	}

	@Test
	public void theListPagesRefreshesAndFilters() {
		login(1001);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		ListView threads = list(screen, new_refresh_view);
		assertEquals("课程讨论", text(screen, murp_mooc_list_main_text));
		// The first page holds the ten newest threads, newest first.
		assertEquals("12 11 10 9 8 7 6 5 4 3", ids(threads));
		// onMore is called directly rather than through a pull gesture. The second page adds the
		// two remaining threads, 2 and 1.
		screen.onMore();
		Harness.settle();
		assertEquals("12 11 10 9 8 7 6 5 4 3 2 1", ids(threads));
		// There is no settle before the assertion, so the last-page toast must be shown during the
		// onMore call itself.
		screen.onMore();
		assertEquals("当前已经是最后一页!", toast());
		// A refresh goes back to the first page only, dropping the page that onMore added.
		screen.onRefresh();
		Harness.settle();
		assertEquals("12 11 10 9 8 7 6 5 4 3", ids(threads));

		// Row 3 of the drop-down lists only the threads the user follows, and for user 1001 that
		// is thread 1 alone.
		choose(screen, murp_mooc_list_main_spinnerid, 3);
		assertEquals("我已关注", text(screen, murp_mooc_list_main_text));
		assertEquals("1", ids(list(screen, new_refresh_view)));
		choose(screen, murp_mooc_list_main_spinnerid, 4);
		// Row 4 lists the same six threads that task 123 with type 2 returns in MoocTasksTest, in
		// newest-first order.
		assertEquals("12 10 9 5 2 1", ids(list(screen, new_refresh_view)));
		// a row that only opens a web page leaves the title, and nothing followed shows no threads
		choose(screen, murp_mooc_list_main_spinnerid, 1);
		assertEquals("我参与的", text(screen, murp_mooc_list_main_text));
		// The user is switched without reopening the screen. The next pick sends a request as user
		// 1003, who follows nothing.
		login(1003);
		choose(screen, murp_mooc_list_main_spinnerid, 3);
		assertEquals("", ids(list(screen, new_refresh_view)));
	}

	@Test
	public void aThreadShowsItsCommentsAndMoreOnRequest() {
		login(1001);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		// Loads both pages so that position 10 exists. In "12 11 … 1", position 0 is thread 12 and
		// position 10 is thread 2.
		screen.onMore();
		Harness.settle();
		ListView threads = list(screen, new_refresh_view);
		threads.performItemClick(row(threads, 10), 10, 10);
		MURP_Mooc_Content thread = next(MURP_Mooc_Content.class);
		assertEquals("考到第几章？", text(thread, murp_mooc_posts_connect_item));
		assertEquals("计算机导论", text(thread, murp_mooc_posts_connect_class));
		// Thread 2 has six comments, but only five show at first. In MoocTasksTest the detail
		// answer holds the thread plus five comments, and page 2 holds the sixth.
		assertEquals(5, comments(thread).split("\n").length);
		tap(thread, murp_mooc_posts_connect_see);
		assertTrue(comments(thread).endsWith("王老师：不客气\n"));
		// After the last page has loaded, the "see more" view is hidden.
		assertEquals(View.GONE, find(thread, murp_mooc_posts_connect_see).getVisibility());
	}

	@Test
	public void aCommentIsTypedOrSpoken() {
		login(1002);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		ListView threads = list(screen, new_refresh_view);
		// Taps the comment-count view inside the row instead of clicking the row. This also opens
		// the thread page.
		tap(row(threads, rowOf(threads, "13")), murp_mooc_list_content_comment_count);
		MURP_Mooc_Content thread = next(MURP_Mooc_Content.class);
		// The comment button has to be tapped first, before the input field is filled or the send
		// button pressed.
		tap(thread, murp_mooc_posts_connect_comment);
		type(thread, murp_mooc_posts_connect_content, "我来说两句");
		tap(thread, murp_mooc_posts_connect_send);
		assertEquals("评论提交成功！", toast());
		assertTrue(comments(thread).endsWith("李四：我来说两句\n"));

		tap(thread, murp_mooc_posts_connect_comment);
		tap(thread, murp_mooc_posts_connect_personal_mic);
		// The voice input is shown as an AlertDialog whose custom view is an EditText. The text
		// set there goes into the comment field when the positive button is pressed.
		AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(voice).getView()).setText("口语角几点开始");
		tap(voice.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("口语角几点开始", text(thread, murp_mooc_posts_connect_content));
		tap(thread, murp_mooc_posts_connect_send);
		assertTrue(comments(thread).endsWith("李四：口语角几点开始\n"));
	}

	@Test
	public void votesCountOncePerUser() {
		login(1001);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		ListView threads = list(screen, new_refresh_view);
		// Thread 4 is found by id, not by position, so the test does not depend on where the row
		// sits.
		View four = row(threads, rowOf(threads, "4"));
		tap(four, murp_mooc_list_content_comment_up_count);
		assertEquals("顶贴成功！", toast());
		// The row is fetched again after the vote, because the assertions must read the view the
		// adapter gives now.
		four = row(threads, rowOf(threads, "4"));
		assertEquals("1", text(four, murp_mooc_list_content_comment_up_count_text));
		assertEquals(mooc_up_count_1, background(four, murp_mooc_list_content_comment_up_count_image));

		// Opens thread 5 by clicking its row. The id argument is 0 and only the position matters
		// here.
		threads.performItemClick(row(threads, rowOf(threads, "5")), rowOf(threads, "5"), 0);
		MURP_Mooc_Content thread = next(MURP_Mooc_Content.class);
		tap(thread, murp_mooc_posts_connect_down_count);
		assertEquals("踩楼成功！", toast());
		assertEquals("1", text(thread, murp_mooc_posts_connect_down_count_text));
		assertEquals(mooc_down_count_1, background(thread, murp_mooc_posts_connect_down_count_image));
		tap(thread, murp_mooc_posts_connect_up_count);
		// A second vote on the same thread is refused, and the server's answer text is shown as
		// the toast.
		assertEquals("alread down", toast());
	}

	@Test
	public void aThreadFollowedOnItsPageShowsFollowedInTheListUntilUnfollowed() {
		login(1001);
		// The controller is kept so the list screen can be paused and resumed after returning from
		// the thread page.
		ActivityController<MURP_Mooc_List> controller = Robolectric.buildActivity(MURP_Mooc_List.class).setup();
		Harness.settle();
		ListView threads = list(controller.get(), new_refresh_view);
		// Position 1 is thread 11.
		threads.performItemClick(row(threads, 1), 1, 1);
		MURP_Mooc_Content thread = next(MURP_Mooc_Content.class);
		tap(thread, murp_mooc_posts_connect_attention);
		assertEquals("关注成功！", toast());
		tap(thread, murp_mooc_posts_connect_bar_back);

		// After pause and resume the list is read again. Thread 11 must now show the followed
		// image that was set on its own page.
		controller.pause().resume();
		Harness.settle();
		threads = list(controller.get(), new_refresh_view);
		View eleven = row(threads, 1);
		assertEquals(mooc_attention_1, background(eleven, murp_mooc_list_content_comment_attention_image));
		// Tapping the attention view on a followed row unfollows the thread, and the row's image
		// returns to the unfollowed one.
		tap(eleven, murp_mooc_list_content_comment_attention);
		assertEquals("取消关注成功！", toast());
		assertEquals(mooc_attention_0, background(row(threads, 1), murp_mooc_list_content_comment_attention_image));
	}

	@Test
	public void searchFindsByTitleOrAuthor() {
		login(1001);
		MURP_Mooc_Search search = open(MURP_Mooc_Search.class, null);
		type(search, murp_mooc_search_text, "作业");
		tap(search, murp_mooc_search_main_searchBut);
		// The default search type is title, and "作业" matches threads 6, 3 and 1.
		assertEquals("6 3 1", ids(list(search, new_search_view)));

		// Row 1 of the search drop-down switches to searching by author.
		choose(search, murp_mooc_search_main_spinnerid, 1);
		assertEquals("作者", text(search, murp_mooc_search_main_text));
		type(search, murp_mooc_search_text, "王老师");
		tap(search, murp_mooc_search_main_searchBut);
		ListView found = list(search, new_search_view);
		assertEquals("13 11 8 7", ids(found));
		// Position 1 is thread 11, which belongs to the 高等数学 course.
		found.performItemClick(row(found, 1), 1, 1);
		MURP_Mooc_Content thread = next(MURP_Mooc_Content.class);
		assertEquals("高等数学", text(thread, murp_mooc_posts_connect_class));
	}

	@Test
	public void aNewThreadIsPostedWithACroppedPhotoThatItsPageShows() {
		login(1002);
		MURP_Mooc_New form = open(MURP_Mooc_New.class, null);
		// The form starts on the user's first course.
		assertEquals("计算机导论", text(form, murp_mooc_new_main_text));
		choose(form, murp_mooc_new_connect_regional_layout, 1);
		assertEquals("大学英语", text(form, murp_mooc_new_main_text));

		tap(form, murp_mooc_new_image_text);
		// Item 1 of the image dialog starts an activity for a result. The reply below returns a
		// 30×40 bitmap under the "data" extra, the way camera captures do.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity screen = shadowOf(form);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
		// Answers the first request, after which the screen starts a crop request, read on the
		// next line.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
		Intent crop = screen.getNextStartedActivityForResult().intent;
		// the frame asked for has the shape of the picture asked for
		assertEquals(crop.getIntExtra("outputX", 0) * crop.getIntExtra("aspectY", 0), crop.getIntExtra("outputY", 0) * crop.getIntExtra("aspectX", 0));
		// Answers the crop request with the same bitmap. The upload follows, and settle lets it
		// finish before the toast is read.
		screen.receiveResult(crop, Activity.RESULT_OK, photo);
		Harness.settle();
		assertEquals("图片上传成功！", toast());

		type(form, murp_mooc_new_connect_title_text, "英语角报名");
		type(form, murp_mooc_new_edit_text, "周五下午见");
		tap(form, murp_mooc_new_next);
		assertEquals("发帖成功！", toast());
		// A successful post closes the form.
		assertTrue(form.isFinishing());

		// The new thread is found by searching for its title, then opened through its
		// comment-count view.
		MURP_Mooc_Search search = open(MURP_Mooc_Search.class, null);
		type(search, murp_mooc_search_text, "英语角报名");
		tap(search, murp_mooc_search_main_searchBut);
		ListView found = list(search, new_search_view);
		tap(row(found, 0), murp_mooc_list_content_comment_count);
		MURP_Mooc_Content thread = next(MURP_Mooc_Content.class);
		assertEquals("大学英语", text(thread, murp_mooc_posts_connect_class));
		assertEquals(View.VISIBLE, find(thread, murp_mooc_posts_connect_image_layout).getVisibility());
		ImageView picture = (ImageView) find(thread, murp_mooc_posts_connect_image);
		// Settles again and again until the image has a drawable or five seconds pass. The
		// assertNotNull below then fails on a timeout.
		for (long end = System.currentTimeMillis() + 5000; picture.getDrawable() == null && System.currentTimeMillis() < end;)
			Harness.settle();
		assertNotNull(picture.getDrawable());
	}

	@Test
	public void aPictureFromTheAlbumIsCroppedAndLeftAsItWas() throws Exception {
		login(1002);
		MURP_Mooc_New form = open(MURP_Mooc_New.class, null);
		tap(form, murp_mooc_new_image_text);
		// Item 0 of the image dialog starts a pick from the media store.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ContentResolver gallery = form.getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "head.png");
		// Adds an image row to the media store and writes the bytes of a real PNG into it, so the
		// pick result points at real content.
		Uri picked = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		byte[] original = Files.readAllBytes(Paths.get("stubs/server/head.png"));
		try (OutputStream out = gallery.openOutputStream(picked)) {
			out.write(original);
		}
		ShadowActivity screen = shadowOf(form);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The crop request must work on the picked picture itself.
		assertEquals(picked, screen.getNextStartedActivityForResult().intent.getData());
		// The crop step must leave the picked picture's bytes as they were.
		assertArrayEquals(original, gallery.openInputStream(picked).readAllBytes());
	}

	@Test
	public void coursePagesOpenInTheWebScreen() throws Exception {
		login(1001);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		// Row 1 of the list drop-down opens the web screen instead of filtering the list.
		choose(screen, murp_mooc_list_main_spinnerid, 1);
		MURP_Mooc_Web web = next(MURP_Mooc_Web.class);
		String page = shadowOf((WebView) find(web, murp_mooc_web_view)).getLastLoadedUrl();
		// The page address carries the logged-in umcid and password, plus the redirect path.
		assertEquals(Harness.server.baseUrl() + "mobile_login?username=1001&password=123456&path_redirect=/dashboard", page);
		// The dashboard lists only the user's own courses: user 1001 takes 高等数学 but not 大学英语.
		assertTrue(fetch(page).contains("高等数学") && !fetch(page).contains("大学英语"));

		// Tapping the course name in row 0 (thread 12) opens that course's page.
		tap(row(list(screen, new_refresh_view), 0), murp_mooc_list_title_class);
		web = next(MURP_Mooc_Web.class);
		page = shadowOf((WebView) find(web, murp_mooc_web_view)).getLastLoadedUrl();
		assertTrue(fetch(page).contains("<h1>高等数学</h1>"));
	}

	@Test
	public void postingAfterTheLoginChangedSaysSo() {
		login(1002);
		MURP_Mooc_New form = open(MURP_Mooc_New.class, null);
		// An empty title is rejected with a toast before any request is sent.
		tap(form, murp_mooc_new_next);
		assertEquals("很抱歉，帖子标题不能为空哦！请仔细检查", toast());
		type(form, murp_mooc_new_connect_title_text, "t");
		type(form, murp_mooc_new_edit_text, "b");
		// The password is changed after the form has already loaded its courses, so only the post
		// itself meets the login error.
		MURP_Main_Service.password = "654321";
		tap(form, murp_mooc_new_next);
		assertEquals("登录信息错误！", toast());
		// an answer without rows is a failure too
		form.refresh(2, new ArrayList<HashMap<String, Object>>());
		assertEquals("很遗憾，发帖失败，请稍后再试！", toast());
	}

	@Test
	public void anEmptyCourseListLeavesTheRetryPage() {
		login(1002);
		// The wrong password is set before opening, so the course fetch fails and the retry page
		// shows.
		MURP_Main_Service.password = "654321";
		MURP_Mooc_New form = open(MURP_Mooc_New.class, null);
		assertEquals("获取数据失败", text(form, murp_mooc_connect_title_content_text));
		// Handing code 0 an empty row list keeps the retry page rather than showing an empty form.
		form.refresh(0, new ArrayList<HashMap<String, Object>>());
		assertEquals("获取数据失败", text(form, murp_mooc_connect_title_content_text));
	}

	@Test
	public void aServerThatIsDownShowsTheRetryPageUntilItAnswers() throws Exception {
		login(1001);
		String down;
		// Binding port 0 and closing the socket gives a port with nothing listening, so connecting
		// to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			down = "http://127.0.0.1:" + socket.getLocalPort() + "/mooc/";
		}
		Object given = setMoocUrl(down);
		try {
			MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
			assertEquals("获取数据失败", text(screen, murp_mooc_connect_title_content_text));
			// The address is restored before the retry tap, so the retry reaches the server and
			// the list appears.
			setMoocUrl(given);
			tap(screen, murp_mooc_connect_title_content_refresh);
			ListView threads = list(screen, new_refresh_view);
			assertEquals("12 11 10 9 8 7 6 5 4 3", ids(threads));

			// The list is already shown, so only the vote meets the dead address.
			setMoocUrl(down);
			tap(row(threads, 0), murp_mooc_list_content_comment_up_count);
			// This wording differs from the "网络不给力哦!" shown when a page of threads fails.
			assertEquals("您的网络不给力哦!", toast());
			tap(screen, murp_mooc_list_main_searchBut);
			// The search button still opens the search screen while the server is unreachable.
			next(MURP_Mooc_Search.class);
		} finally {
			setMoocUrl(given);
		}
	}

	/** row i shows its thread, when the list lays it out before the rows above it were ever built */
	private static void jump(ListView list, int i) {
		// setSelection lays out the list from row i. The rows above it may never have been built.
		list.setSelection(i);
		Harness.settle();
		MURP_Model_Mooc_List item = (MURP_Model_Mooc_List) list.getItemAtPosition(i);
		// A child's index counts from the first visible position, so row i is child i minus
		// getFirstVisiblePosition(). The title view shows the thread title after "来自于：".
		assertEquals("来自于：" + item.title, text(list.getChildAt(i - list.getFirstVisiblePosition()), murp_mooc_list_content_title));
	}

	@Test
	public void aListJumpingToALaterRowShowsIt() {
		login(1001);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		jump(list(screen, new_refresh_view), 9);
		MURP_Mooc_Search search = open(MURP_Mooc_Search.class, null);
		choose(search, murp_mooc_search_main_spinnerid, 1);
		type(search, murp_mooc_search_text, "张三");
		tap(search, murp_mooc_search_main_searchBut);
		jump(list(search, new_search_view), 4);
		// The comment adapter is built directly and asked for position 2 with no earlier positions
		// and a null parent.
		MURP_Mooc_Content_Adapter comments = new MURP_Mooc_Content_Adapter(screen);
		for (String body : "一 二 三".split(" "))
			comments.addItem(body, "李四", "");
		assertEquals("三", text(comments.getView(2, null, null), murp_mooc_content_item_text));
	}

	@Test
	public void aPageOfThreadsThatFailedToComeIsAskedForAgain() throws Exception {
		login(1001);
		MURP_Mooc_List screen = open(MURP_Mooc_List.class, null);
		// The failing address is set after the first page has loaded, so only the request for page
		// 2 fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			setMoocUrl("http://127.0.0.1:" + socket.getLocalPort() + "/mooc/");
		}
		screen.onMore();
		Harness.settle();
		assertEquals("网络不给力哦!", toast());
		// Restores the address from the server's base URL instead of saving and restoring the
		// earlier value.
		setMoocUrl(Harness.server.baseUrl() + "mooc/");
		screen.onMore();
		Harness.settle();
		// The page that failed is asked for again, not skipped, so both pages appear once.
		assertEquals("12 11 10 9 8 7 6 5 4 3 2 1", ids(list(screen, new_refresh_view)));
	}

	@Test
	public void aPullBeforeTheFirstSearchShowsWhatItFinds() {
		login(1001);
		MURP_Mooc_Search search = open(MURP_Mooc_Search.class, null);
		type(search, murp_mooc_search_text, "作业");
		// A pull refresh made before the search button has ever been pressed still searches with
		// the typed text.
		search.onRefresh();
		Harness.settle();
		assertEquals("6 3 1", ids(list(search, new_search_view)));
	}

	@Test
	public void theBackKeyLeavesTheFullScreenVideoThenTheEarlierPageThenTheScreen() {
		login(1001);
		// Opens the web screen directly with the extras it reads: type "2", a title and a redirect
		// path.
		MURP_Mooc_Web web = open(MURP_Mooc_Web.class, new Intent().putExtra("type", "2").putExtra("title", "全部课程").putExtra("redirect", "courses"));
		WebView page = (WebView) find(web, murp_mooc_web_view);
		// Puts a view into full screen through the page's chrome client. The first back press must
		// leave full screen, not the screen.
		shadowOf(page).getWebChromeClient().onShowCustomView(new View(web), () -> {});
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		web.onKeyDown(back.getKeyCode(), back);
		assertTrue(page.getVisibility() == View.VISIBLE && !web.isFinishing());
		// Two history entries give the page an earlier one to go back to.
		shadowOf(page).pushEntryToHistory(Harness.server.baseUrl() + "mooc/courses/telnera/MA201/2014"); // a course the user opened
		shadowOf(page).pushEntryToHistory(Harness.server.baseUrl() + "mooc/courses/telnera/CS101/2014");
		web.onKeyDown(back.getKeyCode(), back);
		// The second back press goes back one page instead of finishing the screen.
		assertTrue(shadowOf(page).getGoBackInvocations() == 1 && !web.isFinishing());
		web.onKeyDown(back.getKeyCode(), back);
		// After going back once, the page has no earlier entry left, so the third back press
		// finishes the screen.
		assertTrue(web.isFinishing());
	}
}
