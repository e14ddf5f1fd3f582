/*
 * Exercises the local SQLite layer the screens read from, writing rows through MURP_SQLite_Tools,
 * MURP_Click_Sum or raw inserts and reading them back through the util.local readers. setUp sets
 * MURP_Main_Service.umcid to 1001, and every row and query in the tests uses that same user id.
 * Tests cover four areas: notices stored by conid and paged by category, conversation rows counted
 * and ordered by time, group messages paged with history stored once, and per-key click counts.
 * Several assertions read error codes that the readers leave in static fields on screen classes,
 * so each check depends on the read just before it.
 */
package telnera.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import telnera.communication.packet.Murp_GroupState;
import telnera.communication.packet.SchoolExtensionPacket;
import telnera.logic.MURP_Main_Service;
import telnera.ui.activity.MURP_Interflow;
import telnera.ui.activity.MURP_School_Notice;
import telnera.util.local.MURP_InterflowContent_View;
import telnera.util.local.MURP_Interflow_Get_List;
import telnera.util.local.MURP_Sec_Content_View_Of_U;

/**
 * The local data the screens page through, filled the way the chat layer fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	private Context context;
	private SQLiteDatabase db;
	/**
	 * One instance serves every test; the database it and the raw inserts use comes from the
	 * Robolectric application.
	 */
	private final MURP_SQLite_Tools tools = new MURP_SQLite_Tools();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// This "readable" handle also takes the test's inserts and updates.
		db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
		MURP_Main_Service.umcid = 1001;
	}

	/**
	 * Builds the packet from lenient JSON that Gson accepts (unquoted keys, single quotes). The
	 * minute is zero-padded so send times sort as text: minute 5 gives 08:05:00 and minute 12
	 * gives 08:12:00.
	 */
	private SchoolExtensionPacket notice(int conid, int type, int minute) {
		return new Gson().fromJson("{conid:" + conid + ",type:" + type + ",title:'通知" + conid
				+ "',content:'内容',sendname:'教务处',sendtime:'2026-12-01 08:" + (minute < 10 ? "0" : "") + minute + ":00'}",
				SchoolExtensionPacket.class);
	}

	@Test
	public void noticesAreStoredOncePagedByCategoryAndRead() {
		// Twelve notices: even conids get type 3 and odd conids type 1, six of each. Every first
		// put must return true.
		for (int i = 1; i <= 12; i++)
			assertTrue(tools.MessageContentSchool_Put(context, notice(i, i % 2 == 0 ? 3 : 1, i)));
		// Putting conid 5 again returns false, so a notice is stored only once.
		assertFalse(tools.MessageContentSchool_Put(context, notice(5, 1, 5)));

		// Type 0 takes all categories. Page 1 holds 10 rows, newest first, so conid 12 (minute 12)
		// leads. Values come back as strings.
		List<HashMap<String, Object>> page1 = MURP_Sec_Content_View_Of_U.sec_content_view_of_u(1001, 1, 0, context);
		assertEquals(10, page1.size());
		assertEquals("12", page1.get(0).get("conid"));
		// Page 2 holds the remaining 2 of the 12.
		assertEquals(2, MURP_Sec_Content_View_Of_U.sec_content_view_of_u(1001, 2, 0, context).size());
		assertTrue(MURP_Sec_Content_View_Of_U.sec_content_view_of_u(1001, 3, 0, context).isEmpty());
		// An empty page leaves errorCode at -1, and a non-empty one sets it to 0.
		assertEquals(-1, MURP_School_Notice.errorCode);
		// Filtering on type 3 returns the six even-conid notices, which fit on one page.
		List<HashMap<String, Object>> votes = MURP_Sec_Content_View_Of_U.sec_content_view_of_u(1001, 1, 3, context);
		assertEquals(6, votes.size());
		for (HashMap<String, Object> row : votes)
			assertEquals("3", row.get("type"));
		assertEquals(0, MURP_School_Notice.errorCode);

		// The notice row in the conversation list counts all 12 unread notices.
		assertEquals("12", noticeRow().get("msgcount"));
		assertTrue(tools.MessageContentSchool_UpdateState(context, 12));
		// state comes back as an Integer, unlike conid. Marking conid 12 read drops the notice
		// row's count from 12 to 11.
		assertEquals(1, MURP_Sec_Content_View_Of_U.sec_content_view_of_u(1001, 1, 0, context).get(0).get("state"));
		assertEquals("11", noticeRow().get("msgcount"));
		// An unknown conid is reported as false.
		assertFalse(tools.MessageContentSchool_UpdateState(context, 99));
	}

	/**
	 * Picks the notice conversation, the row whose btype is "4", from the list read for user 1.
	 * Fails the test if that row is absent.
	 */
	private HashMap<String, Object> noticeRow() {
		for (HashMap<String, Object> row : MURP_Interflow_Get_List.group_get_local(1, context))
			if (row.get("btype").equals("4"))
				return row;
		throw new AssertionError("no notice row");
	}

	/**
	 * groupid 0 makes a person message and any other value a group message. isread 0 counts toward
	 * the conversation's unread count.
	 */
	private void message(int groupid, int sendumcid, String time, int isread) {
		ContentValues cV = new ContentValues();
		cV.put("umcid", 1001);
		cV.put("messagetype", groupid == 0 ? "person" : "group");
		cV.put("messagecontent", "hello " + time);
		cV.put("sendtime", time);
		cV.put("sendumcid", sendumcid);
		cV.put("groupid", groupid);
		cV.put("isread", isread);
		db.insert("murp_messagecontent", null, cV);
	}

	@Test
	public void conversationsCountUnreadNewestFirst() {
		// Two groups, 7 and 8, parsed into a generic list through TypeToken.
		List<Murp_GroupState> groups = new Gson().fromJson(
				"[{bid:7,bname:'高数',type:'group',counts:30},{bid:8,bname:'英语',type:'group',counts:20}]",
				new TypeToken<List<Murp_GroupState>>() {}.getType());
		tools.Group_Put(context, groups);
		// Group 7 gets two unread messages and one read one, which gives msgcount 2.
		message(7, 1002, "2026-12-01 09:00:00", 0);
		message(7, 1003, "2026-12-01 09:01:00", 0);
		message(7, 1002, "2026-12-01 08:00:00", 1);
		// Group 7 gets a Stime while group 8 has none. The friend's Stime is later still, which
		// gives the order friend, group 7, group 8.
		db.execSQL("update murp_groupbase set Stime = ? where bid = ?", new Object[] { "2026-12-01 09:01:00", 7 });
		db.execSQL("insert into murp_friend(bid, bname, intr, Stime, msgcount) values (?, ?, ?, ?, ?)",
				new Object[] { 1002, "李四", "hi", "2026-12-01 10:00:00", 0 });
		message(0, 1002, "2026-12-01 10:00:00", 0);

		List<HashMap<String, Object>> rows = MURP_Interflow_Get_List.group_get_local(1, context);
		assertEquals(0, MURP_Interflow.errorCode);
		// Conversations come newest Stime first: 10:00, then 09:01, then the group with no time.
		assertEquals(Arrays.asList("1002", "7", "8"), Arrays.asList(rows.get(0).get("bid"), rows.get(1).get("bid"), rows.get(2).get("bid")));
		assertEquals("person", rows.get(0).get("type"));
		assertEquals("1", rows.get(0).get("msgcount"));
		assertEquals("group", rows.get(1).get("type"));
		assertEquals("2", rows.get(1).get("msgcount"));
		// A group with no messages shows an empty intr, not null.
		assertEquals("", rows.get(2).get("intr"));

		// a group that is no longer in the pushed list goes
		tools.Group_Put(context, groups.subList(0, 1));
		// Three rows before the second Group_Put, two after: the friend and group 7.
		assertEquals(2, MURP_Interflow_Get_List.group_get_local(1, context).size());
	}

	@Test
	public void groupMessagesPageNewestFirstAndHistoryIsStoredOnce() {
		// Twelve read messages from 09:10 to 09:21, all in group 7.
		for (int i = 0; i < 12; i++)
			message(7, 1002, "2026-12-01 09:" + (10 + i) + ":00", 1);
		// The result comes back as Object and is cast here. Page 1 holds the 10 newest messages in
		// time order, 09:12 through 09:21, and page 2 holds the two oldest.
		List<HashMap<String, Object>> page1 = (List<HashMap<String, Object>>) MURP_InterflowContent_View.SecGroupContentView(1001, 7, 1, 1, context);
		assertEquals(10, page1.size());
		assertEquals("2026-12-01 09:12:00", page1.get(0).get("sendtime"));
		assertEquals("2026-12-01 09:21:00", page1.get(9).get("sendtime"));
		assertEquals(2, ((List<?>) MURP_InterflowContent_View.SecGroupContentView(1001, 7, 2, 1, context)).size());

		Message history = new Message();
		// Per the assertions, the stored row lands in group 9 with sender 1003. The sender name
		// comes from the part of the subject before the slash.
		history.setFrom("9@murp/g/1003@murp/41");
		history.setSubject("王五/m1");
		history.setBody("旧消息");
		// The same message is passed twice but stored once.
		tools.MessageGroupHistory_Put(context, Arrays.asList(history, history));
		List<HashMap<String, Object>> rows = (List<HashMap<String, Object>>) MURP_InterflowContent_View.SecGroupContentView(1001, 9, 1, 1, context);
		assertEquals(1, rows.size());
		assertEquals("1003", rows.get(0).get("sendumcid"));
		assertEquals("王五", rows.get(0).get("sendname"));
	}

	@Test
	public void clicksAreCountedPerKey() {
		// Counts are kept per clickkey: the repeated key reaches 2, and the other key has its own
		// row.
		MURP_Click_Sum.Insert_Click("s_school_bm", context);
		MURP_Click_Sum.Insert_Click("s_school_bm", context);
		MURP_Click_Sum.Insert_Click("s_school_xk", context);
		Cursor c = db.rawQuery("select counts from murp_click where clickkey = ?", new String[] { "s_school_bm" });
		assertTrue(c.moveToFirst());
		assertEquals(2, c.getInt(0));
		c.close();
	}
}
