package telnera.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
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

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.ChatServer;
import telnera.Harness;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.db.MURP_SQLite_Helper;
import telnera.logic.MURP_Main_Service;
import telnera.util.local.MURP_Interflow_Get_List;
import telnera.util.network.MURP_Interflow_Content_Submit;
import telnera.util.network.MURP_Interflow_Get;

/**
 * The chat layer as the app joins it: NotificationService logs user 1001 in through XmppManager, a
 * second user (1002) speaks through the stand-in library.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private ChatServer server;
	private ServiceController<NotificationService> service;
	private Context context;
	private XMPPConnection peer;
	private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();

	@Before
	public void setUp() throws Exception {
		Harness.start();
		server = Harness.server.chat;
		context = RuntimeEnvironment.getApplication();
		// The user number is set before the service is created, because creating it begins the
		// login that is awaited next.
		MURP_Main_Service.umcid = 1001;
		service = Robolectric.buildService(NotificationService.class).create();
		await("login", () -> XmppConnection.isconnection);
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null)
			peer.disconnect();
		service.destroy();
		// Static state outlives a test, so the manager reference is cleared and Harness.reset
		// runs, letting the next test begin without them.
		Constants.xmppManager = null;
		Harness.reset();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 20 ms; a condition still false after 20 seconds fails with the given name, and
	 * an exception thrown by the condition propagates at once.
	 */
	private static void await(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/**
	 * Opens a separate XMPP login for the given user on the harness chat port; every message in a
	 * chat it takes part in, including chats the app opens with it, lands in peerInbox.
	 */
	private void peer(int umcid) throws Exception {
		peer = new XMPPConnection("127.0.0.1", Harness.server.chatPort(), "murp");
		peer.connect();
		peer.login(Integer.toString(umcid), "admin", "test");
		peer.getChatManager().addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean local) {
				chat.addMessageListener(new MessageListener() {
					@Override
					public void processMessage(Chat c, Message m) {
						peerInbox.add(m);
					}
				});
			}
		});
	}

	/**
	 * Runs a single-value query with its arguments converted to strings and reads column 0 of the
	 * first row.
	 */
	private int count(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++)
			a[i] = args[i].toString();
		Cursor c = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).rawQuery(sql, a);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Waits up to 10 seconds for each message and discards those of other types; each discarded
	 * message restarts the 10-second wait, and an empty wait fails.
	 */
	private Message next(Message.Type type) throws Exception {
		while (true) {
			Message m = peerInbox.poll(10, TimeUnit.SECONDS);
			if (m == null)
				throw new AssertionError("no " + type);
			if (m.getType() == type)
				return m;
		}
	}

	@Test
	public void privateMessagesGoBothWaysWithReceipts() throws Exception {
		peer(1002);
		Message hello = new Message();
		hello.setTo("1001@murp");
		hello.setType(Message.Type.chat);
		hello.setSubject("李四");
		hello.setBody("明天一起自习？");
		peer.sendPacket(hello);
		// the app stores it, remembers the friend, and answers with a receipt
		assertEquals(hello.getPacketID(), next(Message.Type.expansion3).getBody());
		// The stored message is unread (isread 0), and the message's subject became the friend's
		// name.
		assertEquals(1, count("select count(*) from murp_messagecontent where sendumcid = ? and messagecontent = ? and isread = 0", 1002, "明天一起自习？"));
		assertEquals(1, count("select count(*) from murp_friend where bid = ? and bname = ?", 1002, "李四"));

		// the app's own message waits as -1 until the peer's receipt comes back
		SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
		Message reply = new Message();
		reply.setTo("1002@murp");
		reply.setType(Message.Type.chat);
		reply.setSubject("张三");
		reply.setBody("好的");
		// The row for the app's own message is inserted by the test with bstate -1 and bmsgID set
		// to the reply's packet id, which the peer's receipt later carries back.
		db.execSQL("insert into murp_messagecontent(umcid, messagetype, messagecontent, sendumcid, groupid, bstate, bmsgID) values (?, 'person', ?, ?, 0, -1, ?)",
				new Object[] { 1002, "好的", 1001, reply.getPacketID() });
		// Sent through the app's own connection, so it reaches the peer as coming from user 1001.
		XmppConnection.getConnection().sendPacket(reply);
		Message got = next(Message.Type.chat);
		assertEquals("好的", got.getBody());
		// The receipt takes the same form the app used for its own receipt above: type expansion3,
		// with the confirmed packet id as the body.
		Message receipt = new Message();
		receipt.setType(Message.Type.expansion3);
		receipt.setBody(got.getPacketID());
		peer.sendPacket(receipt);
		// bstate must move from -1 to 1 once the app matches the receipt to the row by bmsgID.
		await("receipt", () -> count("select count(*) from murp_messagecontent where bmsgID = ? and bstate = 1", reply.getPacketID()) == 1);
	}

	@Test
	public void groupMessagesGroupListAndHistory() throws Exception {
		// Fetches the group list for user 1001; the test expects groups 7 and 8 to be stored from
		// it.
		MURP_Interflow_Get.GroupGet(1001, 1, context);
		await("group list", () -> count("select count(*) from murp_groupbase where bid in (7, 8)") == 2);

		server.sayInGroup(1002, 7, "作业第三题答案是多少");
		// dataid > 0 checks that the stored group message received a number.
		await("group message", () -> count("select count(*) from murp_messagecontent where groupid = 7 and sendumcid = 1002 and dataid > 0") == 1);

		// own post: stored as -1 with its id, the server's echo marks it sent and gives its number
		Message post = new Message();
		post.setTo("7@murp");
		post.setType(Message.Type.expansion8);
		post.setSubject("张三/p1");
		post.setBody("是42");
		// As with the private reply, the row is inserted by hand before sending; the subject ends
		// in /p1, the same id as the row's bmsgID.
		MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).execSQL(
				"insert into murp_messagecontent(umcid, messagetype, messagecontent, sendumcid, groupid, bstate, bmsgID) values (1001, 'group', '是42', 1001, 7, -1, 'p1')");
		XmppConnection.getConnection().sendPacket(post);
		// The echo must mark the row with bmsgID p1 as sent (bstate 1) and set its dataid to 2.
		await("echo", () -> count("select count(*) from murp_messagecontent where bmsgID = 'p1' and bstate = 1 and dataid = 2") == 1);

		// history of group 8 (a post made while the member was away) lands through expansion7
		server.sayInGroup(1003, 8, "下周停课");
		Message history = new Message();
		history.setTo("8@murp");
		history.setType(Message.Type.expansion7);
		history.setBody("1");
		// The request is sent through the app's own connection as type expansion7, with body 1.
		XmppConnection.getConnection().sendPacket(history);
		await("history", () -> count("select count(*) from murp_messagecontent where groupid = 8 and messagecontent = '下周停课'") == 1);
	}

	@Test
	public void aPushedNoticeIsStoredOnceAndAcknowledged() throws Exception {
		// conid 31 identifies the notice both when it is stored and when it is acknowledged.
		String json = "{\"conid\":31,\"type\":1,\"title\":\"停电通知\",\"content\":\"周六全天停电\",\"sendname\":\"后勤处\",\"sendtime\":\"2014-06-03 08:00:00\"}";
		server.pushNotice(1001, json);
		await("notice", () -> count("select count(*) from murp_schoolcontent where conid = 31") == 1);
		// The acknowledgement must appear in the log as a webreply message from 1001 whose body is
		// the conid; lastReplyId supplies the id the app chose, so only the form and the body are
		// fixed by the test.
		await("webreply", () -> server.log.contains("in 1001 " + "<message id=\"" + lastReplyId(31) + "\" from=\"1001\" type=\"webreply\"><body>31</body></message>"));
		// The same notice is pushed again; after a 300 ms pause, there must still be only one row.
		server.pushNotice(1001, json);
		Thread.sleep(300);
		assertEquals(1, count("select count(*) from murp_schoolcontent where conid = 31"));
	}

	private String lastReplyId(int conid) {
		// The log is locked while being read, since the server's threads may append to it at the
		// same time. The id is cut out from between id=" and " from; none is returned when nothing
		// matches, which keeps the await polling.
		synchronized (server.log) {
			for (String line : server.log)
				if (line.startsWith("in 1001 ") && line.contains("type=\"webreply\"><body>" + conid + "<"))
					return line.substring(line.indexOf("id=\"") + 4, line.indexOf("\" from"));
		}
		return "none";
	}

	@Test
	public void anUnansweredHeartbeatReconnects() throws Exception {
		Thread.sleep(1000); // what the login brought is handled first
		int logins = logins();
		// The flag is cleared in finally, so a timeout does not leave heartbeats withheld for
		// later tests.
		server.withholdHeartbeat = true;
		try {
			Constants.xmppManager.wakeLockTask();
			await("reconnect", () -> logins() > logins && XmppConnection.isconnection);
		} finally {
			server.withholdHeartbeat = false;
		}
	}

	@Test
	public void aLoginAskedForAgainKeepsALiveSessionAndRunsAfterTheTaskBeforeIt() throws Exception {
		// the session is logged in while the app counts it as not: the login finds it so and keeps it
		XMPPConnection live = XmppConnection.getConnectionS();
		XmppConnection.isconnection = false;
		Constants.xmppManager.connect();
		// Waits up to 20 seconds on an empty task queued behind the login, so that the login has
		// run before the live session is checked.
		service.get().getTaskSubmitter().submit(() -> {}).get(20, TimeUnit.SECONDS);
		assertTrue(live.isConnected());

		// a login asked for while the disconnect waits to run comes after it
		CountDownLatch busy = new CountDownLatch(1);
		// This task blocks on the latch and holds the submitter, so the disconnect and the connect
		// are both queued behind it before either runs; countDown releases them.
		service.get().getTaskSubmitter().submit(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		int logins = logins();
		Constants.xmppManager.disconnect();
		Constants.xmppManager.connect();
		busy.countDown();
		// Passing needs the login count to rise after the disconnect and the connection flag to be
		// up at the end.
		await("login again", () -> logins() > logins && XmppConnection.isconnection);
	}

	/**
	 * Counts logged packets sent out to 1001 that begin as a result iq; the tests treat a rise in
	 * this count as a new login.
	 */
	private int logins() {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log)
				if (line.startsWith("out 1001 <iq type=\"result\""))
					n++;
		}
		return n;
	}

	@Test
	public void aSecondLoginElsewhereLogsThisOneOut() throws Exception {
		await("online", () -> Constants.isonline);
		Thread.sleep(1000); // the login goes on to register its listeners
		// Logging in again as 1001 from the peer opens a second session for the same user.
		peer(1001);
		// the app hears the conflict and goes offline (the screen then offers to log in again)
		await("log out", () -> !Constants.isonline);
		// The server still counts 1001 online because of the peer's session.
		assertTrue(server.isOnline(1001));
		// no heartbeat logs it back in, and a private message fails instead of seeming sent
		assertFalse(XmppConnection.isconnection);
		// The message is submitted with id m1, and its row must end with bstate -2.
		MURP_Interflow_Content_Submit.SecContentSubmit("在吗", 1001, 1002, "m1", "-1", context);
		assertEquals(1, count("select count(*) from murp_messagecontent where bmsgID = 'm1' and bstate = -2"));
	}

	@Test
	public void aPostMadeWhileAwayCountsInItsGroupAtAFirstLogin() throws Exception {
		await("online", () -> Constants.isonline);
		Thread.sleep(1000);
		peer(1001); // away from this device
		await("log out", () -> !Constants.isonline);
		peer.disconnect();
		peer = null;
		// Waits until the server no longer lists 1001 as online, so the group post below is made
		// while the user is away.
		await("away", () -> !server.isOnline(1001));
		server.sayInGroup(1002, 7, "明天交作业");
		// a first login on this device: no groups stored yet
		MURP_SQLite_Helper.getMURPSQLiteReadableDb(context).execSQL("delete from murp_groupbase");
		// Destroying and re-creating the service starts a fresh login on this device.
		service.destroy();
		service = Robolectric.buildService(NotificationService.class).create();
		// The locally read group list must show group 7 with msgcount 1, which is the post made
		// while the user was away.
		await("unread post in group 7", () -> {
			for (HashMap<String, Object> row : MURP_Interflow_Get_List.group_get_local(1, context))
				if ("7".equals(row.get("bid")) && "1".equals(row.get("msgcount")))
					return true;
			return false;
		});
	}
}
