/*
 * Drives the chat screens as user 1001, logged in through a NotificationService connected to
 * Harness.server's chat port, while Harness.server.chat injects messages from users 1002 and 1003.
 * When a test must answer packets or log the same account in twice, peer() opens a second real
 * XMPP connection. The service works on background threads, so tests poll with await, which
 * settles tasks until a condition holds or 20 seconds pass. Helpers turn the MURP_Interflow list
 * into a map of name to "last line|unread", open conversations by tapping their rows, and render
 * message rows as strings, so assertions compare what a user sees. Static state is set in setUp
 * and cleared in tearDown.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import telnera.Harness;
import telnera.Host;
import telnera.communication.Constants;
import telnera.communication.NotificationService;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.view.MURP_Interflow_Pull;

/**
 * The chat screens as user 1001 drives them, logged in to the stand-in chat server through
 * NotificationService and XmppManager, with 1002 (李四) and 1003 (王老师) speaking through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Replaced in the first test, when the test starts the service again after destroying it.
	 */
	private ServiceController<NotificationService> chat;
	/**
	 * Set only by peer(), which is why tearDown checks it for null.
	 */
	private XMPPConnection peer;
	/**
	 * Every message the peer connection receives, in arrival order.
	 */
	private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pictures' cache
		// Restart then start gives each test a fresh server.
		Harness.restart();
		Harness.start();
		// These ids and the username must match the account the service logs in with.
		MURP_Main_Service.umcid = MURP_Main_Service.mcid = 1001;
		MURP_Main_Service.username = "1001";
		chat = Robolectric.buildService(NotificationService.class).create();
		// Ready once the connection reports online and the login's two groups are stored.
		await(() -> Constants.isonline && count("select count(*) from murp_groupbase") == 2);
		Harness.settle();
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null)
			peer.disconnect();
		chat.destroy();
		// Static state cleared so the next test's service and main screen start clean.
		Constants.xmppManager = null;
		// MAININDEX is reset because chatTab sets it.
		MURP_Task.MAININDEX = 0;
		Harness.reset();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** lets the tasks run and their results show until c holds */
	private static void await(Condition c) throws Exception {
		// Fails with "timed out" after 20 seconds, polling every 20 ms between settles.
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			Harness.settle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Reads the first column of the first row, so it suits only single-value queries such as
	 * count(*).
	 */
	private int count(String sql) {
		Cursor c = MURP_SQLite_Helper.getMURPSQLiteReadableDb(app).rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private void peer(int umcid) throws Exception {
		// A second connection to the same chat port. It logs in as the given user and listens on
		// every chat, including chats the other side starts.
		peer = new XMPPConnection("127.0.0.1", Harness.server.chatPort(), "murp");
		peer.connect();
		peer.login(Integer.toString(umcid), "admin", "test");
		peer.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> peerInbox.add(m)));
	}

	private MURP_Interflow open(Intent intent) throws Exception {
		Host.allowChildActivities();
		// The intent or MURP_Task.MAININDEX must pick the chat tab, or the cast of the current
		// child fails.
		MURP_Main main = Robolectric.buildActivity(MURP_Main.class, intent).setup().get();
		Harness.settle();
		return (MURP_Interflow) main.getCurrentActivity();
	}

	private MURP_Interflow chatTab() throws Exception {
		// radio_button3 selects the chat tab when the main screen opens.
		MURP_Task.MAININDEX = R.id.radio_button3;
		return open(new Intent(app, MURP_Main.class));
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static ListView list(MURP_Interflow screen) {
		return ((MURP_Interflow_Pull) screen.findViewById(R.id.GroupInterflow_view)).getListView();
	}

	/** name -> "last line|unread" of each conversation shown; "" -> row 0's text while it shows */
	private static Map<String, String> rows(MURP_Interflow screen) {
		// Adapter position 0 is a status row, shown only while tv_1 is visible, such as when
		// disconnected. Positions 1 to count-2 are conversations, and the last position is not
		// read. A hidden noread shows as "0".
		ListView list = list(screen);
		Map<String, String> rows = new LinkedHashMap<String, String>();
		View state = list.getAdapter().getView(0, null, list);
		if (state.findViewById(R.id.tv_1).getVisibility() == View.VISIBLE)
			rows.put("", text(state, R.id.tv_1));
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(text(row, R.id.groupName), text(row, R.id.groupIntr) + "|"
					+ (row.findViewById(R.id.noread).getVisibility() == View.VISIBLE ? text(row, R.id.noread) : "0"));
		}
		return rows;
	}

	private static int position(MURP_Interflow screen, String name) {
		// Turns a name into an adapter position. When the "" status key is present it already
		// holds index 0, so the name's index is the position. Otherwise position 0 still exists,
		// hidden, so 1 is added; for example, the second name maps to position 2.
		return new ArrayList<String>(rows(screen).keySet()).indexOf(name) + (rows(screen).containsKey("") ? 0 : 1);
	}

	private <T extends Activity> T opened(Class<T> type) {
		// Asserts the next started activity is of the expected type and builds it from that same
		// intent, extras included.
		Intent intent = host.getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		Harness.settle();
		return screen;
	}

	private <T extends Activity> T tap(MURP_Interflow screen, String name, Class<T> type) {
		int at = position(screen, name);
		// Position and id are passed as the same value.
		list(screen).performItemClick(null, at, at);
		return opened(type);
	}

	private ShadowAlertDialog longPress(MURP_Interflow screen, String name) {
		ListView list = list(screen);
		int at = position(screen, name);
		// handled: the press does not also open the conversation
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, at, at));
		// The menu that the long press opened, ready for clickOnItem.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
	}

	private void onTop(Class<?> screen) {
		// Makes the service's ActivityManager report the given screen as the top task. Without it,
		// an open chat is not treated as in the foreground.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, screen);
		shadowOf((ActivityManager) chat.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	/** each message as shown: "name: text" (own: "我: text", then its state while not sent) */
	private static List<String> messages(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without the own-content view come from others. The last word of the time text
			// is the sender's name, as the assertions show.
			if (row.findViewById(R.id.murp_interflow_conversation_send_own_content) == null) {
				String time = text(row, R.id.murp_interflow_conversation_send_other_time);
				shown.add(time.substring(time.lastIndexOf(' ') + 1) + ": " + text(row, R.id.murp_interflow_conversation_send_other_content));
			} else
				shown.add("我: " + text(row, R.id.murp_interflow_conversation_send_own_content)
						+ (text(row, R.id.murp_interflow_conversation_send_own_time).endsWith("发送失败") ? " 发送失败" : "")
						+ (row.findViewById(R.id.murp_interflow_conversation_send_own_progressBar).getVisibility() == View.VISIBLE ? " 发送中" : ""));
		}
		return shown;
	}

	private static String last(ListView list) {
		List<String> shown = messages(list);
		return shown.get(shown.size() - 1);
	}

	private static void send(Activity screen, int field, int button, String text) {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(button).performClick();
		Harness.settle();
	}

	@Test
	public void aMessageWhileAwayOpensTheChatListWhichClearsDeletesRefreshesAndReconnects() throws Exception {
		// One group message in group 7 and one private message, both sent while no chat screen is
		// open.
		Harness.server.chat.sayInGroup(1003, 7, "下周交作业");
		Harness.server.chat.say(1002, 1001, "在吗");
		// the notification opens the main screen on the chat tab
		await(() -> shadowOf(notifications).getNotification(0) != null && count("select count(*) from murp_messagecontent") == 2);
		// Opens the main screen with the notification's saved intent, which selects the chat tab.
		MURP_Interflow screen = open(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent());
		assertEquals("在吗|1", rows(screen).get("李四"));
		assertEquals("下周交作业|1", rows(screen).get("计算机导论"));
		// A group with no messages shows an empty last line and no unread count.
		assertEquals("|0", rows(screen).get("高等数学"));

		longPress(screen, "计算机导论").clickOnItem(0); // 清空记录
		longPress(screen, "李四").clickOnItem(1); // 删除
		Harness.settle();
		// Clearing keeps the group row but empties its last line and unread count. Deleting
		// removes the friend row.
		assertEquals("|0", rows(screen).get("计算机导论"));
		assertFalse(rows(screen).containsKey("李四"));

		// a pull asks the server for the groups again
		int asked = Harness.server.chat.log.size();
		// Only log entries after the earlier size are searched, so an expansion6 request from the
		// login does not count.
		screen.onRefresh();
		await(() -> Harness.server.chat.log.subList(asked, Harness.server.chat.log.size()).toString().contains("expansion6"));

		// the connection gone, row 0 says so; a tap on it starts the chat service, which logs in again
		chat.destroy();
		// Destroying the service drops the connection, and the list's status row shows the
		// disconnected text.
		assertEquals("连接已断开，点击重新连接", rows(screen).get(""));
		// a long press on it has no menu and is left to be the tap
		assertFalse(list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 0, 0));
		// Tapping the status row shows the connecting toast and starts the chat service.
		list(screen).performItemClick(null, 0, 0);
		assertEquals("连接中,请稍后", ShadowToast.getTextOfLatestToast());
		Intent started;
		// Other services may have started too, so entries are skipped until one matches
		// NotificationService's intent.
		do
			started = host.getNextStartedService();
		while (!NotificationService.getIntent().filterEquals(started));
		// Builds a new service from that intent, then waits until it is connected and the status
		// row is gone.
		chat = Robolectric.buildService(NotificationService.class, started).create();
		await(() -> XmppConnection.isconnection && !rows(screen).containsKey(""));
	}

	@Test
	public void theEmptyListsRefreshShowsConversationsStoredSince() throws Exception {
		chat.get().getTaskSubmitter().submit(() -> {}).get(20, TimeUnit.SECONDS); // the login's end
		chat.destroy(); // no chat server brings the list
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().endsWith(":" + Harness.server.chatPort()))
				t.join(5000); // what the login brought is in
		Harness.settle();
		// Emptying these tables leaves the chat list nothing to show.
		for (String table : new String[] { "murp_groupbase", "murp_friend", "murp_schoolcontent" })
			MURP_SQLite_Helper.getMURPSQLiteReadableDb(app).execSQL("delete from " + table);
		MURP_Interflow screen = chatTab();
		// The reload reads the emptied tables and shows the no-data text.
		MURP_Interflow.reList();
		Harness.settle();
		assertEquals("暂无相关数据", text(screen.getWindow().getDecorView(), R.id.murp_connect_title_content_text));
		// A friend row inserted directly; the refresh button rereads the database with no server
		// involved.
		MURP_SQLite_Helper.getMURPSQLiteReadableDb(app).execSQL(
				"insert into murp_friend(bid, bname, intr, Stime, msgcount) values (1002, '李四', '在吗', '2014-06-03 08:00:00', 0)");
		screen.findViewById(R.id.murp_connect_title_content_refresh).performClick();
		Harness.settle();
		assertEquals("在吗|0", rows(screen).get("李四"));
	}

	@Test
	public void aGroupShowsPagesSendsTakesNewMessagesAndListsItsMembers() throws Exception {
		for (int i = 1; i <= 12; i++)
			Harness.server.chat.sayInGroup(1002, 7, "第" + i + "条");
		// All twelve must be stored before the group opens, or the first page would be short.
		await(() -> count("select count(*) from murp_messagecontent where groupid = 7") == 12);
		MURP_Interflow_From_Group group = tap(chatTab(), "计算机导论", MURP_Interflow_From_Group.class);
		// The group screen counts as foreground, so the service delivers new group messages into
		// it.
		onTop(MURP_Interflow_From_Group.class);
		ListView shown = (ListView) group.findViewById(R.id.gwidget94);
		// Only the first page of 10 shows; the newest message is last.
		assertEquals(10, messages(shown).size());
		assertEquals("李四: 第12条", last(shown));

		send(group, R.id.gwidget97, R.id.gwidget98, "收到");
		// Both the screen and the database must catch up: the sent row with dataid 13 must reach
		// bstate 1.
		await(() -> last(shown).equals("我: 收到") && count("select count(*) from murp_messagecontent where dataid = 13 and bstate = 1") == 1);

		Harness.server.chat.sayInGroup(1003, 7, "明天考试");
		await(() -> last(shown).equals("王老师: 明天考试"));

		// gwidget96 loads the earlier page: 10 shown, plus the sent and received ones, plus the 2
		// older ones, makes 14, starting with the first message.
		group.findViewById(R.id.gwidget96).performClick();
		Harness.settle();
		assertEquals(14, messages(shown).size());
		assertEquals("李四: 第1条", messages(shown).get(0));
		// A second load finds nothing older and only shows a toast.
		group.findViewById(R.id.gwidget96).performClick();
		Harness.settle();
		assertEquals("没有更早的消息了", ShadowToast.getTextOfLatestToast());

		// gwidget90 opens the member list.
		group.findViewById(R.id.gwidget90).performClick();
		MURP_Interflow_From_Group_Member members = opened(MURP_Interflow_From_Group_Member.class);
		ListView people = (ListView) members.findViewById(R.id.MURP_Interflow_From_Group_Member_listview);
		String byInitial = "";
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			View row = people.getAdapter().getView(i, null, people);
			// The catalog letter is visible only on the first member of each initial, so the
			// string shows each letter once before its names.
			byInitial += (row.findViewById(R.id.catalog).getVisibility() == View.VISIBLE ? text(row, R.id.catalog) : "") + text(row, R.id.groupName);
		}
		assertEquals("L李四W王老师Z张三", byInitial);
		LinearLayout initials = (LinearLayout) members.findViewById(R.id.sideBar);
		// The third side-bar letter is Z; tapping it selects position 2, the first member under Z.
		assertEquals("Z", ((TextView) initials.getChildAt(2)).getText());
		initials.getChildAt(2).performClick();
		assertEquals(2, people.getSelectedItemPosition());
	}

	@Test
	public void aPrivateChatShowsThePeerAndSendsWithReceiptsOrFails() throws Exception {
		// The peer has to be connected so it can receive the reply and send back the receipt.
		peer(1002);
		Harness.server.chat.say(1002, 1001, "在吗");
		// The conversation row only appears once the incoming message has been stored.
		await(() -> count("select count(*) from murp_friend where bid = 1002") == 1);
		MURP_Interflow_From_Personal talk = tap(chatTab(), "李四", MURP_Interflow_From_Personal.class);
		onTop(MURP_Interflow_From_Personal.class);
		ListView shown = (ListView) talk.findViewById(R.id.murp_interflow_view);
		assertEquals(Collections.singletonList("李四: 在吗"), messages(shown));
		// the peer's picture (task 103) in place of the default one
		ImageView picture = (ImageView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.murp_interflow_conversation_send_other_avatar);
		// The avatar is no longer the default drawable.
		assertNotEquals(R.drawable.default_avatar, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// sent, but shown as sending until the peer's receipt comes back
		send(talk, R.id.murp_interflow_from_personal_content, R.id.murp_interflow_from_personal_send, "好的");
		Message got;
		// Skips packets of other types until the peer receives the chat message.
		while ((got = peerInbox.poll(10, TimeUnit.SECONDS)).getType() != Message.Type.chat)
			;
		assertEquals("我: 好的 发送中", last(shown));
		// The receipt is an expansion3 message whose body is the received message's packet id.
		// Once the service gets it, the sending marker clears.
		Message receipt = new Message();
		receipt.setType(Message.Type.expansion3);
		receipt.setBody(got.getPacketID());
		peer.sendPacket(receipt);
		await(() -> last(shown).equals("我: 好的"));

		// with no way to the server the message is marked failed
		XmppConnection.closeConnection();
		// Borrows a free port and releases it, so nothing listens on the port the app then uses.
		ServerSocket closed = new ServerSocket(0);
		XmppConnection.SERVER_PORT = closed.getLocalPort();
		closed.close();
		send(talk, R.id.murp_interflow_from_personal_content, R.id.murp_interflow_from_personal_send, "还在吗");
		// Marked failed as soon as the send's tasks have settled.
		assertEquals("我: 还在吗 发送失败", last(shown));
	}

	@Test
	public void unreadCountsFollowWhatTheOpenChatShows() throws Exception {
		// The chat tab is open before the messages arrive, so its rows update while it shows.
		MURP_Interflow screen = chatTab();
		Harness.server.chat.say(1002, 1001, "在吗");
		Harness.server.chat.sayInGroup(1002, 7, "大家好");
		await(() -> "在吗|1".equals(rows(screen).get("李四")) && "大家好|1".equals(rows(screen).get("计算机导论")));
		MURP_Interflow_From_Personal talk = tap(screen, "李四", MURP_Interflow_From_Personal.class);
		// The private chat is now foreground for the service.
		onTop(MURP_Interflow_From_Personal.class);

		// while 李四's chat is open, a message from someone else stays out of it, unread and notified
		Harness.server.chat.say(1003, 1001, "来办公室");
		// The message from 1003 creates its own unread row and a notification instead of entering
		// the open chat.
		await(() -> shadowOf(notifications).getNotification(0) != null && "来办公室|1".equals(rows(screen).get("王老师")));
		assertEquals(Collections.singletonList("李四: 在吗"), messages((ListView) talk.findViewById(R.id.murp_interflow_view)));
		// opening 李四's chat read it, and not 李四's post in the group
		assertEquals("在吗|0", rows(screen).get("李四"));
		// The group post from 1002 stays unread, because only the private chat was opened.
		assertEquals("大家好|1", rows(screen).get("计算机导论"));
	}

	@Test
	public void aSecondLoginElsewhereAsksToLogInAgain() throws Exception {
		chatTab();
		// Logging 1001 in a second time from the peer makes the server drop the app's session, and
		// the app shows the re-login dialog.
		peer(1001);
		await(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("账号重复登录，您已下线。是否再次登录?", shadowOf(box).getMessage());
		// The neutral button asks to log in again; while reconnecting, the app shows the
		// please-retry toast.
		box.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Harness.settle();
		assertEquals("正在重连，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
