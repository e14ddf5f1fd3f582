/*
 * Queues each course-discussion task through MURP_Main_Service.newTask and checks what it hands
 * back. setUp registers four probe screens in MURP_Main_Service.allActivity. Their refresh
 * overrides record every argument array in Harness.handed(screen). task() clears that record,
 * queues a MURP_Task, settles and requires exactly one refresh: element 0 is the refresh code and
 * element 1 the payload. Most payloads are lists of HashMap rows read through rows, column and
 * thread. The static errorCode and page_counts fields of the screen classes are read after the
 * task has run.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import telnera.Harness;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.util.custom.Custom_MD5;
import telnera.util.custom.Custom_Sync_Image_Loader;
import telnera.util.network.MURP_Mooc_List_Get;

/**
 * The course-discussion tasks 123-149, run by MURP_Main_Service against the stand-in server; each
 * result is read where the service hands it: the screen, its refresh code and its errorCode.
 */
@RunWith(RobolectricTestRunner.class)
public class MoocTasksTest {
	/**
	 * The probes are constructed directly, not through Robolectric, so no activity lifecycle runs.
	 * Each test gets new ones, because JUnit makes a new test instance for every test.
	 */
	private final Activity list = new MURP_Mooc_List_Probe(), content = new MURP_Mooc_Content_Probe(),
			newThread = new MURP_Mooc_New_Probe(), search = new MURP_Mooc_Search_Probe();

	@Before
	public void setUp() throws Exception {
		Harness.start();
		// The probes are registered before any task is queued, since every task's answer is
		// expected to reach one of these four.
		MURP_Main_Service.allActivity.addAll(Arrays.asList(list, content, newThread, search));
	}

	@After
	public void tearDown() throws Exception {
		Harness.reset();
	}

	private static void login(int umcid, String password) {
		MURP_Main_Service.umcid = umcid;
		MURP_Main_Service.password = password;
	}

	/** Queues the task, lets it run and returns what the screen got under the refresh code. */
	private static Object task(Activity screen, int code, int id, String... params) {
		HashMap<String, String> param = new HashMap<String, String>();
		// params is read as key/value pairs, so ("page_num", "1", "type", "0") becomes
		// {page_num=1, type=0}. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			param.put(params[i], params[i + 1]);
		List<Object[]> got = Harness.handed(screen);
		// Clears earlier refreshes, so only the ones this task causes are counted.
		got.clear();
		MURP_Main_Service.newTask(new MURP_Task(id, param));
		Harness.settle();
		// A task that hands back nothing, or more than once, fails here. The message names the
		// probe class.
		assertEquals("refreshes of " + screen.getClass().getSimpleName(), 1, got.size());
		// The int code is boxed and compared with equals, so the code handed back must be an
		// Integer.
		assertEquals(code, got.get(0)[0]);
		return got.get(0)[1];
	}

	@SuppressWarnings("unchecked")
	private static List<HashMap<String, Object>> rows(Object obj) {
		// An unchecked cast: a payload that is not a list fails only when a row is read.
		return (List<HashMap<String, Object>>) obj;
	}

	private static List<String> column(Object obj, String key) {
		List<String> values = new ArrayList<String>();
		for (HashMap<String, Object> row : rows(obj))
			values.add(row.get(key).toString());
		return values;
	}

	private static HashMap<String, Object> thread(Object obj, String id) {
		// An id that is not in the list gives index -1, and get(-1) throws.
		return rows(obj).get(column(obj, "comment_thread_id").indexOf(id));
	}

	@Test
	public void threadListsComeByTypeNewestFirstInPagesOfTen() {
		login(1001, "123456");
		// Task 123 fetches page 1 of a thread list and answers under code 0. Type 0 lists every
		// thread.
		Object enrolled = task(list, 0, 123, "page_num", "1", "type", "0");
		assertEquals(0, MURP_Mooc_List.errorCode);
		// Twelve threads in pages of ten give two pages.
		assertEquals(2, MURP_Mooc_List.page_counts);
		assertEquals(Arrays.asList("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), column(enrolled, "comment_thread_id"));
		for (HashMap<String, Object> row : rows(enrolled))
			for (String key : "body author_username last_activity_at owner_umcid title created_at commentThread_url comment_count down_count course_id course_url author_id comment_thread_id type first_pic up_count course_name followed done commented first_comment_owner first_comment isread comment_owner_umcid comment_created_at".split(" "))
				assertNotNull(key, row.get(key));
		// Task 125 fetches a later page and answers under code 2. Page 2 holds the last two
		// threads.
		assertEquals(Arrays.asList("2", "1"), column(task(list, 2, 125, "page_num", "2", "type", "0"), "comment_thread_id"));

		// Task 124 answers under code 1. Type 1 lists the threads the user follows.
		HashMap<String, Object> followed = thread(task(list, 1, 124, "page_num", "1", "type", "1"), "1");
		assertEquals("true", followed.get("followed"));
		assertEquals("up", followed.get("done"));
		assertEquals("1", followed.get("up_count"));
		assertEquals("李四", followed.get("author_username"));
		assertEquals(Harness.server.baseUrl() + "mooc/courses/telnera/CS101/2014", followed.get("course_url"));

		Object active = task(list, 0, 123, "page_num", "1", "type", "2");
		// The threads are compared as sets, so order does not matter.
		assertEquals(new TreeSet<String>(Arrays.asList("1", "2", "5", "9", "10", "12")),
				new TreeSet<String>(column(active, "comment_thread_id")));
		// a thread the user only commented on shows the user's comment on top
		HashMap<String, Object> commented = thread(active, "1");
		assertEquals("1001", commented.get("comment_owner_umcid"));
		assertEquals("张三", commented.get("first_comment_owner"));
		assertEquals("先写出口条件", commented.get("first_comment"));
		assertEquals("true", commented.get("commented"));
		HashMap<String, Object> own = thread(active, "2");
		// On a thread the user started, comment_owner_umcid is empty and the first comment shown
		// is the thread's own first comment.
		assertEquals("", own.get("comment_owner_umcid"));
		assertEquals("李四", own.get("first_comment_owner"));
		assertEquals("前五章", own.get("first_comment"));
		assertEquals("6", own.get("comment_count"));
		assertEquals("false", own.get("commented"));
	}

	@Test
	public void threadDetailShowsTheFirstCommentsAndPagesTheRest() {
		login(1002, "123456");
		// Task 126 fetches a thread's detail under code 0.
		List<HashMap<String, Object>> detail = rows(task(content, 0, 126, "invitation_id", "2"));
		assertEquals(0, MURP_Mooc_Content.errorCode);
		// Row 0 is the thread, with its text under commentThread_detail; rows 1 to 5 are its first
		// five comments.
		assertEquals(6, detail.size());
		assertEquals("考到第几章？", detail.get(0).get("commentThread_detail"));
		assertEquals("前五章", detail.get(1).get("body"));
		assertEquals("李四", detail.get(1).get("author_username"));
		assertEquals("2014-03-04 09:00:00", detail.get(1).get("created_at"));

		// Task 132 fetches a later page of comments under code 2. page_counts is set from that
		// answer.
		Object page2 = task(content, 2, 132, "comment_thread_id", "2", "page_num", "2");
		assertEquals(2, MURP_Mooc_Content.page_counts);
		assertEquals(Arrays.asList("不客气"), column(page2, "body"));
		assertEquals(Arrays.asList("王老师"), column(page2, "author_username"));
	}

	@Test
	public void aPostedCommentJoinsTheThread() {
		login(1002, "123456");
		// Task 129 posts a comment and answers under code 4 with an empty row list.
		assertEquals(0, rows(task(content, 4, 129, "course_id", "telnera/EN301/2014", "title", "口语角",
				"body", "我也来", "comment_thread_id", "13")).size());
		assertEquals(0, MURP_Mooc_Content.errorCode);
		// Fetches the thread again so the new comment can be seen as the last row.
		List<HashMap<String, Object>> detail = rows(task(content, 0, 126, "invitation_id", "13"));
		assertEquals("我也来", detail.get(detail.size() - 1).get("body"));
		assertEquals("李四", detail.get(detail.size() - 1).get("author_username"));
	}

	@Test
	public void votesAreCountedForTheThread() {
		login(1003, "123456");
		// Task 131 votes from the thread page under code 6. The answer repeats the index it was
		// given.
		assertEquals("[{post=ok, index=0}]", task(content, 6, 131, "comment_thread_id", "13", "up_or_down", "up", "index", "0").toString());
		login(1002, "123456");
		// Task 133 votes from the list under code 5.
		assertEquals("[{post=ok, index=4}]", task(list, 5, 133, "comment_thread_id", "13", "up_or_down", "down", "index", "4").toString());
		assertEquals(0, MURP_Mooc_List.errorCode);
		login(1003, "123456");
		// User 1003 sees both votes counted, but "done" shows only that user's own vote.
		HashMap<String, Object> voted = thread(task(list, 0, 123, "page_num", "1", "type", "0"), "13");
		assertEquals("1", voted.get("up_count"));
		assertEquals("1", voted.get("down_count"));
		assertEquals("up", voted.get("done"));
	}

	@Test
	public void theUsersCoursesAreOffered() {
		login(1001, "123456");
		assertEquals("[{course_id=telnera/CS101/2014, course_name=计算机导论}, {course_id=telnera/MA201/2014, course_name=高等数学}]",
				task(newThread, 0, 135).toString());
		assertEquals(0, MURP_Mooc_New.errorCode);
	}

	@Test
	public void aNewThreadCarriesItsUploadedPicture() throws Exception {
		login(1002, "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MURP_Mooc_New.random decides the file name: the picture is expected at /murp/image/ on
		// external storage, under the MD5 of random + ".jpg".
		MURP_Mooc_New.random = "4242";
		File picture = new File(Environment.getExternalStorageDirectory() + "/murp/image/", Custom_MD5.getMD5("4242.jpg"));
		picture.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/head.png"), picture.toPath());
		// Task 136 uploads that file under code 1 and hands back the stored name as a String.
		String name = (String) task(newThread, 1, 136);
		assertFalse(name.isEmpty());

		// Task 138 posts the thread under code 2, with pic_url set to the uploaded name.
		assertEquals("[{post=ok}]", task(newThread, 2, 138, "course_id", "telnera/EN301/2014", "title", "期末复习",
				"body", "重点在哪？", "pic_url", name).toString());
		assertEquals(0, MURP_Mooc_New.errorCode);
		HashMap<String, Object> posted = rows(task(search, 0, 139, "page_num", "1", "keyword", "期末复习", "search_type", "title")).get(0);
		assertEquals("1002", posted.get("author_id"));
		assertEquals("大学英语", posted.get("course_name"));
		assertEquals("0", posted.get("comment_count"));
		// first_pic is the server's base URL, then "pic/", then the uploaded name.
		assertEquals(Harness.server.baseUrl() + "pic/" + name, posted.get("first_pic"));

		// the adapters load the picture and the author's avatar (MIP + "Head/" + id + ".jpg")
		MURP_Task.ISWIFI = 0;
		try {
			assertNotNull(Custom_Sync_Image_Loader.loadImageFromUrl(posted.get("first_pic").toString(), "posted.jpg", 2));
			assertNotNull(Custom_Sync_Image_Loader.loadImageFromUrl(Harness.server.baseUrl() + "Head/1002.jpg", "1002.jpg", 1));
		} finally {
			MURP_Task.ISWIFI = -1;
		}
	}

	@Test
	public void searchFindsByTitleOrAuthorPageByPage() {
		login(1001, "123456");
		assertEquals(Arrays.asList("6", "3", "1"), column(task(search, 0, 139, "page_num", "1", "keyword", "作业", "search_type", "title"), "comment_thread_id"));
		assertEquals(1, MURP_Mooc_Search.page_counts);
		// Asking for a page past page_counts gives an empty list with errorCode 0, not a failure.
		assertEquals(0, rows(task(search, 2, 141, "page_num", "2", "keyword", "作业", "search_type", "title")).size());
		assertEquals(0, MURP_Mooc_Search.errorCode);
		assertEquals(new TreeSet<String>(Arrays.asList("7", "8", "11", "13")), new TreeSet<String>(
				column(task(search, 1, 140, "page_num", "1", "keyword", "王老师", "search_type", "author_id"), "comment_thread_id")));
	}

	@Test
	public void aFollowedThreadIsListedUntilUnfollowed() {
		login(1002, "123456");
		// Task 142 follows from the list under code 7 and repeats the index.
		assertEquals("[{post=ok, index=3}]", task(list, 7, 142, "comment_thread_id", "13", "type", "0", "index", "3").toString());
		HashMap<String, Object> followed = thread(task(list, 1, 124, "page_num", "1", "type", "1"), "13");
		assertEquals("true", followed.get("followed"));
		// Task 149 unfollows from the thread page under code 8.
		assertEquals("[{post=ok, index=0}]", task(content, 8, 149, "comment_thread_id", "13", "type", "1").toString());
		assertEquals(0, rows(task(list, 0, 123, "page_num", "1", "type", "1")).size());
		assertEquals(0, MURP_Mooc_List.errorCode); // an empty page is an answer, not a failure
	}

	@Test
	public void aWrongPasswordAnswersLoginError() {
		login(1001, "654321");
		assertEquals(0, rows(task(list, 0, 123, "page_num", "1", "type", "0")).size());
		// A wrong password gives the list an empty page and errorCode -1.
		assertEquals(-1, MURP_Mooc_List.errorCode);
		assertEquals("[{post=login error}]", task(newThread, 2, 138, "course_id", "telnera/CS101/2014", "title", "t",
				"body", "b", "pic_url", "").toString());
		// The post is answered with "login error" and the form gets errorCode -6.
		assertEquals(-6, MURP_Mooc_New.errorCode);
	}

	@Test
	public void aServerThatIsDownGivesMinusTwo() throws Exception {
		login(1001, "123456");
		int closed;
		// The port is freed before use, so connecting to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Field url = MURP_Mooc_List_Get.class.getDeclaredField("url");
		url.setAccessible(true);
		Object given = url.get(null);
		url.set(null, "http://127.0.0.1:" + closed + "/mooc/");
		try {
			assertEquals(0, rows(task(list, 0, 123, "page_num", "1", "type", "0")).size());
			// A refused connection gives an empty result and errorCode -2, on the list and on the
			// thread page alike.
			assertEquals(-2, MURP_Mooc_List.errorCode);
			assertEquals(0, rows(task(content, 0, 126, "invitation_id", "1")).size());
			assertEquals(-2, MURP_Mooc_Content.errorCode);
		} finally {
			url.set(null, given);
		}
	}

	@Test
	public void aGarbledAnswerIsAFailureAndABrokenDownloadKeepsNoPicture() throws Exception {
		login(1001, "123456");
		HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		garbled.createContext("/", ex -> {
			// Every request gets the same complete 200 answer, a two-byte empty JSON object.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		garbled.start();
		Object given = ReflectionHelpers.getStaticField(MURP_Mooc_List_Get.class, "url");
		ReflectionHelpers.setStaticField(MURP_Mooc_List_Get.class, "url", "http://127.0.0.1:" + garbled.getAddress().getPort() + "/mooc/");
		try {
			assertEquals(0, rows(task(search, 0, 139, "page_num", "1", "keyword", "作业", "search_type", "title")).size());
			// A well-formed answer without the expected data still counts as failure -2.
			assertEquals(-2, MURP_Mooc_Search.errorCode);
			assertEquals(0, rows(task(newThread, 0, 135)).size());
			assertEquals(-2, MURP_Mooc_New.errorCode);
		} finally {
			ReflectionHelpers.setStaticField(MURP_Mooc_List_Get.class, "url", given);
			garbled.stop(0);
		}

		// the picture's answer breaks off after its first bytes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This server reads one request, then declares a chunk of 0x400 bytes (1024), sends only
		// ten of them and closes.
		final ServerSocket broken = new ServerSocket(0);
		new Thread(() -> {
			try (Socket c = broken.accept()) {
				// Reads the request before answering, so the reply comes after the client has sent
				// it.
				c.getInputStream().read(new byte[4096]);
				c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
			} catch (IOException e) {
			}
		}).start();
		MURP_Task.ISWIFI = 0;
		try {
			// The loader must throw IOException here. Returning normally reaches fail().
			Custom_Sync_Image_Loader.loadImageFromUrl("http://127.0.0.1:" + broken.getLocalPort() + "/p.jpg", "broken.jpg", 2);
			fail("a download that breaks off is an error");
		} catch (IOException e) {
		} finally {
			MURP_Task.ISWIFI = -1;
			broken.close();
		}
		// A download that breaks off leaves no file under /murp/mooc/ named by the MD5 of the
		// given name.
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/murp/mooc/", Custom_MD5.getMD5("broken.jpg")).exists());
	}

	@Test
	public void aSecondVoteIsRefused() {
		login(1001, "123456");
		// Task 134 votes under code 6. A second vote on a thread gives "alread up" and errorCode
		// -6.
		assertEquals("[{post=alread up, index=2}]", task(list, 6, 134, "comment_thread_id", "1", "up_or_down", "up", "index", "2").toString());
		assertEquals(-6, MURP_Mooc_List.errorCode);
		// Task 144 answers on the search probe under code 5, yet its error is read from
		// MURP_Mooc_List.errorCode, which becomes -5.
		assertEquals("[{post=alread down, index=1}]", task(search, 5, 144, "comment_thread_id", "3", "up_or_down", "up", "index", "1").toString());
		assertEquals(-5, MURP_Mooc_List.errorCode);
		// The refused vote leaves thread 1 with its one earlier up vote.
		assertEquals("1", thread(task(list, 1, 124, "page_num", "1", "type", "1"), "1").get("up_count"));
	}
}

/** Test-only screens built on the real ones, recording what MURP_Main_Service hands them. */
class MURP_Mooc_List_Probe extends MURP_Mooc_List { public void refresh(Object... param) { Harness.handed(this).add(param); } }
/**
 * Each probe replaces refresh entirely, so the real screen's refresh never runs. Each call's
 * argument array is kept whole, with the code first and the payload second.
 */
class MURP_Mooc_Content_Probe extends MURP_Mooc_Content { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Mooc_New_Probe extends MURP_Mooc_New { public void refresh(Object... param) { Harness.handed(this).add(param); } }
class MURP_Mooc_Search_Probe extends MURP_Mooc_Search { public void refresh(Object... param) { Harness.handed(this).add(param); } }
