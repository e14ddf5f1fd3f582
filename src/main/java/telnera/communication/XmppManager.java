/*
 * Keeps one XMPP session for the app over Smack. The constructor reads the host, port and user id
 * and stores itself in the static xmpp field. connect queues a LoginTask, and addTask/runTask run
 * queued tasks one at a time through the service's TaskSubmitter, with TaskTracker counting them.
 * After login, a chat listener sends each incoming message to ParseMessage, which writes personal,
 * group and school messages to SQLite, sends receipts, posts notifications and queues refresh
 * tasks on MURP_Main_Service. wakeLockTask sends a probe and reconnects if no reply arrives, and
 * connection errors also lead to startReconnectionThread, except a stream conflict, which logs the
 * user out.
 */
package telnera.communication;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import telnera.Custom_Test;
import telnera.communication.packet.Murp_GroupState;
import telnera.communication.packet.Murp_LimitOfflineMessage;
import telnera.communication.packet.SchoolExtensionPacket;
import telnera.communication.xmppmanager.XmppConnection;
import telnera.communication.xmppmanager.keepalive.KeepAliveManager;
import telnera.db.MURP_SQLite_Helper;
import telnera.db.MURP_SQLite_Tools;
import telnera.db.MURP_Save_Content;
import telnera.db.MURP_Save_Login_Data;
import telnera.db.MURP_Save_Sqlite_Time;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.activity.MURP_Interflow;
import telnera.ui.activity.MURP_Interflow_From_Group;
import telnera.ui.activity.MURP_Interflow_From_Personal;
import telnera.ui.activity.MURP_Main;
import telnera.util.custom.Custom_String;
import telnera.util.network.MURP_Interflow_Get;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @Mark	此类为 通讯协议层 核心类 可以操作xmmp的各种功能
 */
public class XmppManager {

	/**
	 * Set by the constructor, so it holds the most recently built instance; it is null until one
	 * is built.
	 */
	public static XmppManager xmpp;

	/**
	 * Only changed through setConnection; isConnected reads this field, while login and sending go
	 * through XmppConnection.getConnection() instead.
	 */
	private XMPPConnection	connection;

	private Context	context;

	private NotificationService.TaskTracker	taskTracker;

	/**
	 * Pending tasks, guarded by synchronizing on the list itself; addTask appends and caps it at
	 * 12, runTask takes from the front.
	 */
	public List<Runnable>	taskList;

	private NotificationService.TaskSubmitter	taskSubmitter;

	private Future<?>	futureTask;

	/**
	 * True while a submitted task may be running; addTask submits directly only when this is false
	 * and the queue is empty.
	 */
	public boolean running = false;

	/**
	 * While set, each wakeLockTask call also ages out pending rows in murp_messagecontent and may
	 * clear this flag.
	 */
	public static boolean isSendMessage = false;

	private NotificationManager messageNotificationManager ;

	/**
	 * Registered on the chat manager after each successful login; it attaches the message listener
	 * that feeds ParseMessage.
	 */
	private	ChatManagerListener chatListener;

	public	KeepAliveManager pingManager;

	private	MURP_SQLite_Tools   murpSQLiteTools=new MURP_SQLite_Tools();

	/**
	 * Cleared in wakeLockTask when a probe is sent and set by the message listener when an
	 * expansion5 or expansion7 message arrives; the probe timer reads it.
	 */
	private	boolean isreturn;



	private Handler	handler;

	/**
	 * Account id used for login; the value "-2" counts as unknown, making the constructor try the
	 * saved login id and LoginTask call sethost again.
	 */
	private String username;

	private String password;

	/**
	 * One thread object kept for the whole life of the manager; startReconnectionThread either
	 * starts it or wakes it.
	 */
	private ReconnectionThread reconnection;

	/**
	 * Source of the XMPP_PORT value read by sethost.
	 */
	private SharedPreferences	sharedPrefs;

	public	static	XmppManager getXmppManager()
	{

		return xmpp;
	}

	/**
	 * Heartbeat: sends an expansion5 message from and to the user's own id, then arms a one-shot
	 * timer that reconnects if no reply has set isreturn. Any exception in sending or in the
	 * database work tears the session down and starts reconnection.
	 */
	public	void wakeLockTask()
	{
		Cursor cursor=null;

		try
		{

			Message message=new Message();

			// Both ends are built as umcid + "@" + SERVER_NAME, so with umcid 1024 both are
			// "1024@" followed by the server name.
			message.setFrom(Integer.toString(MURP_Main_Service.umcid)+"@"+XmppConnection.SERVER_NAME);

			message.setTo(Integer.toString(MURP_Main_Service.umcid)+"@"+XmppConnection.SERVER_NAME);

			message.setType(Message.Type.expansion5);

			XmppConnection.getConnection().sendPacket(message);

			// Reset here so the timer only sees replies that the message listener reports after
			// this point.
			isreturn=false;
			final Timer timer=new Timer();

			TimerTask task=new TimerTask()
			{

				@Override
				public void run()
				{
					// Cancelling the Timer ends its background thread, because the task runs only
					// once.
					timer.cancel();
					// Without a reply in the meantime, the group screen is told the connection
					// closed and the reconnection thread is started or woken.
					if(isreturn)
					{
						Custom_Test.Log("30S计时器成成功++++++++++++++++++++++","有数据返", 0);
					}
					else
					{

						Custom_Test.Log("30S计时器失败---------------------","没有数据返回", -1);

						MURP_Interflow_From_Group.Connectionclose();
						startReconnectionThread();
					}
				}
			};
			// The delay is 1*10000 = 10000 ms, so the check runs ten seconds after the probe.
			timer.schedule(task, 1*10000);
			
			Custom_Test.Log("30S获取未读消息", message.toXML(),0);
			
			

			// While the flag is set, rows still pending (bstate -1) that were sent more than ten
			// minutes ago are set to bstate -2, and pending rows are then counted.
			if(isSendMessage)
			{
				SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				Date lastdate=new Date();

				// The deprecated Date setter accepts a negative minute value and rolls it into the
				// previous hour, so 12:05 becomes 11:55.
				lastdate.setMinutes(lastdate.getMinutes()-10);

				String	datestr=myFmt.format(lastdate);

				String sql="";

				// sendtime is compared as text; this follows time order only because rows are
				// stored in the same zero-padded yyyy-MM-dd HH:mm:ss form that ParseMessage
				// writes.
				sql="update murp_messagecontent set bstate=-2 where bstate=-1 and sendtime<'"+datestr+"'";
				SQLiteDatabase dbg=MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
				if(dbg!=null && dbg.isOpen())
				{
					dbg.execSQL(sql);
				}			

				sql="select count(*) from murp_messagecontent where bstate=-1";
				SQLiteDatabase db11=MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);
				if(db11!=null && db11.isOpen())
				{
					cursor= db11.rawQuery(sql,null);

					if(cursor.getCount()
							<=0)
					{
						isSendMessage=false;
					}

				}

			}

		}catch(Exception e)
		{

			// On any failure: a reload of group page 1 is queued, a disconnect task is queued, the
			// group screen is told the connection closed, reconnection starts, and the shared flag
			// is marked offline.
			Custom_Test.Log("即时通讯心跳",  "30S心跳异常!!!!!!!!!!", -1);			

			HashMap<String, Integer> 	hblt=new HashMap<String, Integer>();

			hblt.put("nowpage", 1);

			MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

			MURP_Main_Service.newTask(msform);

			disconnect();

			e.printStackTrace();

			MURP_Interflow_From_Group.Connectionclose();
			startReconnectionThread();
			XmppConnection.isconnection=false;

		}finally{
			// The cursor is only opened in the isSendMessage branch, so it is null on every other
			// path.
			if(cursor!=null)
				cursor.close();
		}

	}

	public Context	getContext()
	{

		return context;

	}

	/**
	 * Needs the NotificationService, which supplies the context, executor, tracker and
	 * preferences. sethost must run first because it fills username from MURP_Main_Service.umcid;
	 * if that is "-2", the saved login id is used, and the username stays "-2" if that is "-2"
	 * too.
	 */
	public XmppManager(NotificationService nsService) {
		this.context = nsService;
		this.taskSubmitter = nsService.getTaskSubmitter();
		this.taskTracker = nsService.getTaskTracker();
		this.sharedPrefs = nsService.getSharedPreferences();
		this.sethost();

		if (username.equals("-2")){

			username	=	MURP_Save_Login_Data.getDataUMcid(context).toString().equals("-2") ? 
					"-2"
					:MURP_Save_Login_Data.getDataUMcid(context).toString();
		}
		this.password = "admin";

		this.handler = new Handler();
		this.taskList = new ArrayList<Runnable>();
		// Only created here; nothing starts it until startReconnectionThread.
		reconnection = new ReconnectionThread(this);
		xmpp	=	this;

	}


	/**
	 * Queues a LoginTask, which is submitted at once if the queue is idle, then calls runTask,
	 * which resets the running state and submits the next queued task, if there is one.
	 */
	public void connect() {

		this.submitLoginTask();

		this.runTask();
	}

	public void disconnect() {
		this.terminatePersistentConnection();
	}

	/**
	 * Marks the shared state disconnected at once, then queues a task that closes the
	 * XmppConnection and advances the queue; any exception inside that task is swallowed.
	 */
	public void terminatePersistentConnection() {
		Runnable runnable = new Runnable() {

			public void run() {
				try			{
					if(Constants.xmppManager!=null)
					{
						XmppConnection.closeConnection();
					}

					// Calling runTask from inside the task is what lets the next queued task start
					// once this one is done.
					Constants.xmppManager.runTask();	
				} catch (Exception e) {
					// ignore
				}
			}

		};
		
		XmppConnection.isconnection=false;

		Custom_Test.Log("断开线程", "terminatePersistentConnection 新加任务", 0);

		this.addTask(runnable);
	}

	public XMPPConnection getConnection() {
		return this.connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Closes the current connection, then, while holding the thread's monitor, either starts the
	 * thread (if it is not alive and getStateaa() returns -2) or, if it is alive and getwaiting()
	 * is over 30, resets the count to 0 and wakes it.
	 */
	public void startReconnectionThread() {

		Custom_Test.Log("重练线程", "启动 reconnection = "+reconnection, 1);
		
		XmppConnection.isconnection=false;
		XmppConnection.closeConnection();
		// notify must be called while holding the thread's monitor, or Java throws
		// IllegalMonitorStateException; this block provides that monitor.
		synchronized (reconnection) {
			if (!reconnection.isAlive()) {

				Custom_Test.Log("重练线程", "reconnection.isAlive() = "+reconnection.isAlive(), 1);
				reconnection.setName("Xmpp 启动重练线程   Thread");
				if (reconnection.getStateaa()==-2)
					try {
						// A Thread can be started only once; a second start throws
						// IllegalThreadStateException, which the catch only logs.
						reconnection.start();
					} catch (Exception e) {

						Custom_Test.Log("重练线程异常startReconnectionThread", e.getMessage(), -1);
					}
			} else if (reconnection.getwaiting() > 30){
				reconnection.setwaiting(0);
				reconnection.notify();
			}

			// A reload of the current group page is queued on every call, whatever state the
			// thread is in.
			HashMap<String, Integer> hblt=new HashMap<String, Integer>();

			MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

			hblt.put("nowpage",MURP_Interflow.groupnowpage);

			MURP_Main_Service.newTask(msform);
		}
	}

	// Returns the Handler instance
	public Handler getHandler() {
		return this.handler;
	}

	// Returns the task list
	public List<Runnable> getTaskList() {
		return this.taskList;
	}

	// Returns the future task
	public Future<?> getFutureTask() {
		return this.futureTask;
	}

	// Returns whether the connection has been established
	public boolean isConnected() {
		// Since this reads the local field, it returns false unless setConnection was given a
		// connected instance.
		return connection != null ? connection.isConnected() : false;
	}

	// Add the login task to the executor
	private void submitLoginTask() {
		this.addTask(new LoginTask());
	}

	// Run the task and remove it from the list
	public void runTask() {
		Custom_Test.Log("xmpp执行线程队列", "runTask" , 1);
		synchronized (this.taskList) {
			// running and futureTask are cleared first, so when the queue is empty the manager
			// goes idle and the next addTask submits directly.
			running = false;
			futureTask = null;
			if (!this.taskList.isEmpty()) {
				Runnable task = this.taskList.get(0);
				this.taskList.remove(0);
				running = true;
				// A null Future means the task was not submitted, so its tracker count is released
				// here.
				futureTask = taskSubmitter.submit(task);
				if (futureTask == null)
					this.taskTracker.decrease();
			}
		}
		// The tracker is decreased once on every call, on top of the null-Future case above.
		this.taskTracker.decrease();
	}

	// Add new task to the task list or run it right away
	private void addTask(Runnable task) {
		// The count rises before the queue is checked, on every call.
		this.taskTracker.increase();
		synchronized (this.taskList) {
			// A task is submitted at once only when nothing is queued and nothing is running;
			// otherwise it waits in the queue.
			if (this.taskList.isEmpty() && !running) {
				running = true;
				futureTask = this.taskSubmitter.submit(task);
				if (futureTask == null)
					this.taskTracker.decrease();
				Custom_Test.Log("taskSubmitter", "直接执行任务 = "+task.toString()+" taskList = "+this.taskList.size(), 0);
			} else {
				// contains uses equals, which for these Runnables is object identity, so two
				// separate LoginTask objects are both queued.
				if (!this.taskList.contains(task)){
					// The queue holds at most 12 tasks; once it is full, new tasks are dropped and
					// only logged.
					if (this.taskList.size() < 12){
						this.taskList.add(task);
						Custom_Test.Log("xmpp addTask", "添加到队列= "+task.toString()+"  taskList = "+this.taskList.size(), 0);
					}else	Custom_Test.Log("xmpp addTask error", "未执行任务过多暂停添加任务", 0);
				}
			}
		}

	}

	// Takes the host part of the saved service address and the port from the preferences
	public void sethost() {
		// The saved address loses its first seven characters and its last one, is split on ':',
		// and the first piece becomes SERVER_HOST; for example, a remaining "host:8080" gives
		// "host".
		XmppConnection.SERVER_HOST = Custom_String.splitString(MURP_Save_Login_Data.getUip(context)
				.substring(7, MURP_Save_Login_Data.getUip(context).length() - 1), ":")[0];
		// The port is 5 when no XMPP_PORT value is stored.
		XmppConnection.SERVER_PORT = sharedPrefs.getInt("XMPP_PORT", 5);
		// Each call overwrites any username set through setUsername with the current umcid.
		username = MURP_Main_Service.umcid.toString();
	}

	// Inner class for asynchronously logging in to the XMPP server
	private class LoginTask implements Runnable {
		public void run() {
			try {
				// The shared flag skips the whole login when a session is already marked up.
				if(XmppConnection.isconnection)
				{
					Custom_Test.Log("登录成功", "亲，已经登录成功了！");
					return;
				}
				
				Custom_Test.Log("正在连接", "LoginTask umcid = "+MURP_Main_Service.umcid, 1);

				// If the user id is unknown, the port is 0 or there is no host, these values are
				// reloaded before logging in.
				if(username.equals("-2") || XmppConnection.SERVER_PORT==0 || XmppConnection.SERVER_HOST ==null)
				{

					Custom_Test.Log("即时通讯登录", "用户 == "+username,-1);

					sethost();
				}

				// The third argument is the XMPP resource, so the session's full id ends in
				// CLIENT_NAME.
				XmppConnection.getConnection().login(username, password ,XmppConnection.CLIENT_NAME);

				// An available presence makes the server treat this session as online and
				// deliverable.
				Presence presence=new Presence(Presence.Type.available);

				XmppConnection.getConnection().sendPacket(presence);

				Custom_Test.Log("登录成功", "亲，恭喜你，登录成功了！");

				if (reconnection != null) reconnection.interrupt();


				// This flag makes later LoginTask runs return early.
				XmppConnection.isconnection=true;

				Constants.isonline = true; //当前连接

				HashMap<String, Integer> hblt=new HashMap<String, Integer>();

				hblt.put("nowpage", 1);

				MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

				MURP_Main_Service.newTask(msform);

				HashMap<String, Integer> hbltl=new HashMap<String, Integer>();

				MURP_Task mlfform=new MURP_Task(MURP_Task.mURPTask_UPDATA_Group_Connection,hbltl);

				MURP_Main_Service.newTask(mlfform);

				// The group list is fetched from the network only when the local murp_groupbase
				// table has no rows.
				if (!Isgroup()){
					Custom_Test.Log("更新群组", "开始更新群组列表", 1);
					MURP_Interflow_Get.GroupGet(MURP_Main_Service.umcid, 1,context);
				}

				// A new listener is added on each successful login; closing or an error tells the
				// group screen and starts reconnection.
				XmppConnection.getConnection().addConnectionListener(new ConnectionListener(){

					@Override
					public void connectionClosed() {
						Custom_Test.Log("连接中断", "11111被服务器踢下线connectionClosed", -1);

						MURP_Interflow_From_Group.Connectionclose();
						startReconnectionThread();
					}

					@Override
					public void connectionClosedOnError(Exception e) {
						Custom_Test.Log("连接中断", "22服务器主动关闭connectionClosedOnError:"+e.getMessage(),-1);


						MURP_Interflow_From_Group.Connectionclose();

						// Only the exact text "stream:error (conflict)" leads to logout: the
						// session is marked offline and a logout task carrying the notice is
						// queued, while any other error reconnects.
						if(e.getMessage().equals("stream:error (conflict)"))
						{
							Custom_Test.Log("被踢下线",e.getMessage());
							Constants.isonline = false;
							// 下线后不再心跳重连，等用户选择再次登录
							XmppConnection.isconnection = false;
							HashMap<String, String> hbl=new HashMap<String, String>();

							hbl.put("LoginOut", "账号重复登录，您已下线。");

							MURP_Task	msform=new MURP_Task(MURP_Task.mURPTask_LOGINOUT,hbl);

							MURP_Main_Service.newTask(msform);
						}
						else
							startReconnectionThread();
					}

					@Override
					public void reconnectionFailed(Exception e) {
						Custom_Test.Log("连接中断", "55reconnectionFailed e = "+e.getMessage(), -1);
					}

					@Override
					public void reconnectionSuccessful() {
						Custom_Test.Log("reconnectionSuccessful", "33reconnectionSuccessful", -1);
					}

					@Override
					public void reconnectingIn(int seconds) {
						Custom_Test.Log("连接中断", "44reconnectingIn = "+seconds, -1);
					}

				});

				ChatManager chatManager =XmppConnection.getConnection().getChatManager();   
				chatListener=new ChatManagerListener() {

					@Override
					public void chatCreated(final Chat chat,
							boolean createdLocally) {
						chat.addMessageListener(new MessageListener() {

							@Override
							public void	processMessage(Chat arg0,
									final Message message) {

								// For expansion5 and expansion7, the body is a JSON array whose
								// entries each hold a raw stanza string; each stanza is
								// pull-parsed, and its message elements become Smack Message
								// packets.
								if(message.getType().equals(Message.Type.expansion5) || message.getType().equals(Message.Type.expansion7))
								{
									// This tells the timer in wakeLockTask that the probe was
									// answered.
									isreturn=true;

									Gson	gson=new Gson();

									List<Message>		list=new ArrayList<Message>();

									List<Murp_LimitOfflineMessage> listmessage= gson.fromJson(message.getBody(), new TypeToken<List<Murp_LimitOfflineMessage>>(){}.getType());			

									for (int i = 0; i < listmessage.size(); i++) {


										Murp_LimitOfflineMessage	m=listmessage.get(i);

										try{


											XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
											XmlPullParser parser = factory.newPullParser();
											parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,true);
											parser.setInput(new StringReader(m.getStanza()));

											int	eventType = parser.getEventType();

											while (eventType != XmlPullParser.END_DOCUMENT) {
												if (eventType == XmlPullParser.START_TAG) {
													if (parser.getName().equals("message")) {
														Packet packet= PacketParserUtils.parseMessage(parser);
														if(packet!=null)
														{

															// expansion5 messages go through ParseMessage one by
															// one, while expansion7 messages are collected and
															// stored together after the loop.
															if(message.getType().equals(Message.Type.expansion5))
															{
																ParseMessage((Message)packet);
															}  
															else if(message.getType().equals(Message.Type.expansion7))
															{
																list.add((Message)packet);
															}

														}
													} else if (parser.getName().equals("iq")) {

														Custom_Test.Log("iq", parser.toString(), -1);

													} else if(parser.getName().equals("presence")){

														Custom_Test.Log("Presence", parser.toString(), -1);

													}else if (parser.getName().equals("stream")) {

													} else if (parser.getName().equals("error")) {
														// An error element ends the parsing of this entry
														// only; the general catch below logs it and the loop
														// moves on to the next entry.
														throw new XMPPException(
																PacketParserUtils.parseStreamError(parser));
													} else if (parser.getName().equals("features")) {

													} else if (parser.getName().equals("proceed")) {

													} else if (parser.getName().equals("failure")) {

													} else if (parser.getName().equals("challenge")) {

													} else if (parser.getName().equals("success")) {
														
													} else if (parser.getName().equals("compressed")) {
													}
												} else if (eventType == XmlPullParser.END_TAG) {
													if (parser.getName().equals("stream")) {
														Custom_Test.Log("断开连接", "connection.disconnect();", -1);
													}
												}

												eventType = parser.next();
											}

										} catch (XmlPullParserException xppe) {
											xppe.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										catch (Exception e) {
											e.printStackTrace();
										}

									}

									// An expansion7 batch is saved as group history, then a
									// refresh of the open group's current page is queued with its
									// page and group id.
									if(message.getType().equals(Message.Type.expansion7) && list!=null && list.size()>0)
									{
										murpSQLiteTools.
										MessageGroupHistory_Put(context, list);

										HashMap<String, Integer> hblt=new HashMap<String, Integer>();

										hblt.put("nowpage", MURP_Interflow_From_Group.nowpage);

										hblt.put("tobid", MURP_Interflow_From_Group.mbid);

										MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW_REFRESH,hblt);

										MURP_Main_Service.newTask(msform);
									}		

									// The return keeps the wrapper message itself from going
									// through ParseMessage.
									return;
								}
								// Any other message type is handled directly.
								ParseMessage(message);

							}
						});
					}
				};

				chatManager.addChatListener(chatListener);
				
			}  catch (XMPPException e) {

				// Failures are told apart by searching the exception text: one containing 401 or
				// 403 is only logged and not retried, while any other XMPPException closes the
				// connection and reconnects.
				if(String.valueOf(e.getMessage()).contains("401"))
				{	
					Custom_Test.Log("xmpp登录失败", "密码错误"+e.getMessage(), -1);
				}
				else if(String.valueOf(e.getMessage()).contains("403"))
				{
					Custom_Test.Log("xmpp登录失败", "重复登录"+e.getMessage(), -1);
				}
				else
				{
					Custom_Test.Log("xmpp登录失败", "异常 = "+e.getMessage(), -1);
					XmppConnection.closeConnection();
					startReconnectionThread();
				}
			} catch (Exception e) {

				// An "Already logged in" error counts as success; any other exception closes the
				// connection and restarts reconnection.
				if(e.getMessage()!=null && e.getMessage().contains("Already logged in to server."))
				{
					Custom_Test.Log("xmpp登录", "已经登录到服务器", 1);
					return;
				}

				XmppConnection.closeConnection();

				Custom_Test.Log("xmppdenException", "异常 = "+e.getMessage(), -1);
				XmppConnection.closeConnection();
				startReconnectionThread();
			}
		}
	}



	/**
	 * Holds a user id, a text, a date and a sender, as given to the constructor.
	 */
	public class Msg {
		String userid;
		String msg;
		String date;
		String from;
		public Msg(String userid,String msg,String date,String from){
			this.userid = userid;
			this.msg = msg;
			this.date = date;
			this.from = from;
		}
	}

	public void loadFriend(){
	}


	/**
	 * Attaches a listener to each new chat that only logs incoming messages as XML.
	 */
	class MyChatManagerListener implements ChatManagerListener {
		@Override
		public void chatCreated(final Chat chat, final boolean able) {
			chat.addMessageListener(new MessageListener() {

				@Override
				public void processMessage(Chat arg0,final Message msg) {
					Custom_Test.Log("监听到删除好友的消息是：",msg.toXML());
				}
			});
		}
	}

	/**
	 * True only when the foreground activity is the personal chat screen and the sender's id
	 * before '@' equals MURP_Interflow_From_Personal.mcid; for example, a sender "57@server/res"
	 * matches mcid 57. Any exception, such as an empty task list, gives false.
	 */
	private boolean isHeadLineByTalk(String from){
		try {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> task= am.getRunningTasks(1);
			if (task != null){
				ComponentName cn=task.get(0).topActivity;
				String currentCls = cn.getClassName().trim().toLowerCase();
				String temp= MURP_Interflow_From_Personal.class.getName().toLowerCase();
				return currentCls.equals(temp) && Custom_String.splitString(from,"@")[0].equals(Integer.toString(MURP_Interflow_From_Personal.mcid));
			}else return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when the foreground activity is the group chat screen; errors give false.
	 */
	private boolean isInLauncherByTalk(){
		try {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> task= am.getRunningTasks(1);
			if (task != null){
				ComponentName cn=task.get(0).topActivity;
				String currentCls = cn.getClassName().trim().toLowerCase();
				String temp= MURP_Interflow_From_Group.class.getName().toLowerCase();
				return currentCls.equals(temp);
			}else return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Looks through at most 30 running services for MURP_Main_Service; an error or no match gives
	 * false.
	 */
	private boolean isInLauncherByMsgService() {
		List<ActivityManager.RunningServiceInfo> mServiceList;
		try {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			mServiceList = am.getRunningServices(30);
			for (int i = 0; i < mServiceList.size(); i++) {
				String temp= MURP_Main_Service.class.getName();

				if (temp.equals(mServiceList.get(i).service.getClassName()))
					return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Updates or inserts the murp_friend row for this contact: an existing row gets only its intr
	 * and Stime changed, while a new row also gets the name and msgcount 0.
	 */
	public	void CheckByToumcid(SQLiteDatabase db,int toumcid,String tomcname,String Tomcintr,String stime,Context nsc)
	{
		String		sql="select * from murp_friend where bid = "
				+toumcid;	

		Cursor cursorn=db.rawQuery(sql,null);

		if(cursorn.getCount()>0)
		{      
			sql="update murp_friend set intr = ? , Stime = ? where bid = ?";

			db.execSQL(sql, new Object[]{Tomcintr,stime,toumcid});

			Custom_Test.Log("修改最近交流朋友", sql);

		}
		else
		{

			Custom_Test.Log("已经插入最近交流朋友", "只需更新朋友状态");

			ContentValues cV=new ContentValues();

			cV.put("bid", toumcid);
			cV.put("bname", tomcname);
			cV.put("intr", Tomcintr);
			cV.put("Stime", stime);
			cV.put("msgcount", 0);

			db.insert("murp_friend", null, cV);
			cV.clear();

		}
		cursorn.close();

	}

	/**
	 * Handles one message by its type. Each branch writes to SQLite and queues MURP_Task work, and
	 * any exception is caught at the end and saved with the message, so a bad message never
	 * reaches the listener.
	 */
	private void ParseMessage(final Message message) {
		try {

			Custom_Test.Log("MessageListener toXML = ", message.toXML(),-1);

			// chat and expansion9 messages are stored as personal messages; the part before '@' in
			// each id is parsed as an int, so a non-numeric id ends in the catch.
			if (message.getType().equals(Message.Type.chat) || message.getType().equals(Message.Type.expansion9)){
				String[] sFrom = Custom_String.splitString(message.getFrom(),"@");
				String[] sTo = Custom_String.splitString(message.getTo(),"@");

				SQLiteDatabase dbg = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);

				// A jabber:x:delay stamp is used as the send time when present; otherwise the
				// arrival time is used.
				DelayInformation inf = (DelayInformation)message.getExtension("x","jabber:x:delay");
				Date	sendtime= null;
				if (inf != null){
					sendtime = inf.getStamp();
				}else sendtime = new Date();

				// The subject is split on '/', and its first part becomes the sender name; with no
				// subject, a fixed placeholder name is used.
				String[] strFrom = message.getSubject() == null ? new String[]{"神秘的来访者",""} : Custom_String.splitString(message.getSubject(),"/");


				SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

				String contenttime = myFmt.format(sendtime);

				ContentValues cV=new ContentValues();

				cV.put("umcid", Integer.parseInt(sTo[0]));
				cV.put("messagetype", "person");
				cV.put("messagecontent", message.getBody());
				cV.put("sendtime", contenttime);
				cV.put("sendumcid", Integer.parseInt(sFrom[0]));
				cV.put("groupid", 0);
				cV.put("btype", 0);
				cV.put("bstate", 1);	
				// The message counts as read only when the chat with this sender is already on
				// screen.
				if (this.isHeadLineByTalk(message.getFrom()))
				{
					cV.put("isread", 1);
				}
				else cV.put("isread", 0);

				cV.put("sendname", strFrom[0]);


				dbg.insert("murp_messagecontent", null, cV);
				cV.clear();

				//简单处理方案
				CheckByToumcid(dbg,Integer.parseInt(sFrom[0]),strFrom[0],message.getBody(),contenttime,context);


				// A receipt is sent as an expansion3 message whose body is the received packet ID;
				// the expansion3 branch below applies the same kind of receipt to stored rows.
				Message reply=new Message();

				reply.setFrom(sTo[0]);
				reply.setType(Message.Type.expansion3);
				reply.setBody(message.getPacketID());

				XmppConnection.getConnection().sendPacket(reply);

				// When the chat is open, the system notification sound plays if ISSOUND is 0 (the
				// setting is loaded on first use, while it is still -1) and the chat view is
				// refreshed. Otherwise the main service is started if it is missing, a
				// notification is posted, and the group and interflow lists are reloaded.
				if (this.isHeadLineByTalk(message.getFrom()))
				{

					if(MURP_Task.ISSOUND==-1)
					{
						MURP_Task.ISSOUND=Integer.parseInt(MURP_Save_Content.getisSound(context));
					}
					if(MURP_Task.ISSOUND ==0)
					{
						String curMusic = Settings.System.getString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND);

						final MediaPlayer MP = new MediaPlayer();
						MP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// The player releases itself once playback completes.
								mp.release();
							}
						});
						try {
							MP.setDataSource(curMusic);
							MP.prepare();
						} catch (IOException e) {
							e.printStackTrace();

							Custom_Test.Log("播放系统提示音错误", e.getMessage(), -1);


						}

						MP.start();
					}

					HashMap<String, Integer> hblt=new HashMap<String, Integer>();

					hblt.put("nowpage", 1);

					hblt.put("tomcid", Integer.parseInt(sFrom[0]));

					MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_SECCONTENT_VIEW,hblt);

					MURP_Main_Service.newTask(msform);

				}
				else
				{
					if(!isInLauncherByMsgService())
					{
						Intent it=new Intent(context,MURP_Main_Service.class);
						context.startService(it);
					}

					notification(R.id.radio_button3, "您有新的消息,请在学习交流中查看！", 0);

					HashMap<String, Integer> hblt=new HashMap<String, Integer>();

					hblt.put("nowpage",MURP_Interflow.groupnowpage);

					MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

					MURP_Main_Service.newTask(msform);

					MURP_Task mlfform=new MURP_Task(MURP_Task.mURPTask_UPDATA_INTERFLOW,hblt);

					MURP_Main_Service.newTask(mlfform);
				}

			}else if(message.getType().equals(Message.Type.expansion3))
			{

				// The body is a bmsgID of one of our stored messages, which is marked as delivered
				// with bstate 1; the open chat with the sender is then refreshed.
				SQLiteDatabase db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);

				String sqlcv="update murp_messagecontent set bstate=1 where bmsgID=?";

				db.execSQL(sqlcv,new Object[]{message.getBody()});

				if (this.isHeadLineByTalk(message.getFrom()))
				{
					String[] strFrom = Custom_String.splitString(message.getFrom(),"@");

					HashMap<String, Integer> hblt=new HashMap<String, Integer>();

					hblt.put("nowpage", 1);

					hblt.put("tomcid", Integer.parseInt(strFrom[0]));

					MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_SECCONTENT_VIEW,hblt);

					MURP_Main_Service.newTask(msform);
				}

			}else if (message.getType().equals(Message.Type.webchat))
			{

				// The body is JSON for SchoolExtensionPacket. Only when storing it succeeds is a
				// webreply with its conid sent back, notification id 3 posted, and the notice and
				// content lists reloaded.
				Custom_String.saveString("收到学校通知"," Message to XML = ",message.toXML()+"\n ");

				Gson	gson=new Gson();

				SchoolExtensionPacket sp=gson.fromJson(message.getBody(), SchoolExtensionPacket.class);


				MURP_SQLite_Tools murpSQLiteTools=new MURP_SQLite_Tools();

				if(murpSQLiteTools.MessageContentSchool_Put(context, sp))
				{
					Message reply=new Message();

					reply.setFrom(Integer.toString(MURP_Main_Service.umcid));

					reply.setType(Message.Type.webreply);				

					reply.setBody(Integer.toString(sp.getConid()));

					XmppConnection.getConnection().sendPacket(reply);

					notification(R.id.radio_button3, "您有新的通知,请在通知中心查看！", 3);

					HashMap<String, Integer> hblt=new HashMap<String, Integer>();

					MURP_Task mlfform=new MURP_Task(MURP_Task.mURPTask_UPDATA_NOTICE,hblt);

					MURP_Main_Service.newTask(mlfform);

					HashMap<String, Integer> hblt1=new HashMap<String, Integer>();

					hblt1.put("pagenow", 1);

					MURP_Task mcform=new MURP_Task(MURP_Task.mURPTask_CONTENT_OF_U_CONTENT,hblt1);

					MURP_Main_Service.newTask(mcform);
				}

			}else if (message.getType().equals(Message.Type.error)){

				Custom_Test.Log("服务器错误信息"+message.toXML(), "Error = "+message.getError(),-1);

			}else if (message.getType().equals(Message.Type.expansion6))
			{
				Custom_Test.Log("群组列表 ", "getBody = "+message.getBody(),-1);

				Gson	gson=new Gson();

				// The body is a JSON list of group states; a non-empty list is written to the
				// groups table, the stored sqlite time is set to 0, and group page 1 is reloaded.
				List<Murp_GroupState> listgroup=gson.fromJson(message.getBody(), new TypeToken<List<Murp_GroupState>>(){}.getType());
				if(listgroup!=null && listgroup.size()>0)
				{
					MURP_SQLite_Tools murpSQLiteTools=new MURP_SQLite_Tools();

					murpSQLiteTools.
					Group_Put(context, listgroup);
				}

				MURP_Save_Sqlite_Time.saveSqliteTime(context, 0);

				HashMap<String, Integer> hblt=new HashMap<String, Integer>();

				hblt.put("nowpage", 1);

				MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

				MURP_Main_Service.newTask(msform);

			}else if (message.getType().equals(Message.Type.expansion8))
			{

				// Group message. The part before '@' in the sender id is the group id; splitting
				// the sender id on '/' puts the sender's own id, before '@', at index 2 and the
				// data id at index 3.
				String[] sFrom = Custom_String.splitString(message.getFrom(),"@");
				String[] sTo = Custom_String.splitString(message.getTo(),"@");

				SQLiteDatabase db = null;

				Custom_Test.Log("群组离线消息 ", "from = "+message.getFrom()+" to ="+sTo[0],0);

				String[] tempfrom = Custom_String.splitString(message.getFrom(),"/");

				String[] strFrom = message.getSubject() == null ? new String[]{"神秘的来访者",""} : Custom_String.splitString(message.getSubject(),"/");


				// A sender id without '@' is ignored.
				if(sFrom.length>1)
				{

					db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);

					DelayInformation inf = (DelayInformation)message.getExtension("x","jabber:x:delay");
					Date	sendtime= null;
					if(inf!=null)
						sendtime= inf.getStamp();
					else
					{
						sendtime= new Date();
					}

					SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String contentTime = myFmt.format(sendtime);

					try {

						// The group row gets the latest text and time; a failure here is only
						// logged, so the message is still handled.
						String	sql="update murp_groupbase set Stime = ? ,intr = ?  where bid = ?";
						db.execSQL(sql,
								new Object[]{contentTime,message.getBody(),sFrom[0]});
					} catch (Exception e) {
						Custom_Test.Log("当前页面群组回执报错 = ", e.toString());
					}
					String	[] conids= Custom_String.splitString(tempfrom[2], "@");

					// If the sender is this user, it is the echo of our own message: the pending
					// row whose bmsgID is the second subject part is marked sent and given the
					// data id. Otherwise the message is stored as an unread group message and
					// notification id 1 is posted.
					if (conids[0].equals(Integer.toString(MURP_Main_Service.umcid)))
					{
						Custom_Test.Log("自己发送消息的回执", "自己发送消息的回执="+strFrom[1]);
						try {
							String	sql="update murp_messagecontent set bstate=1,dataid=? where bmsgID=?";
							db.execSQL(sql,new Object[]{Custom_String.NullToNumber(tempfrom[3]),strFrom[1]});
						} catch (Exception e) {
							Custom_Test.Log("当前页面群组回执报错 = ", e.toString());
						}
					}else
					{

						Custom_Test.Log("群组消息", "from = "+sFrom[0]+" to ="+sTo[0]);
						ContentValues cV = new ContentValues();
						cV.put("umcid", MURP_Main_Service.umcid);
						cV.put("messagetype", "group");
						cV.put("messagecontent", message.getBody());
						cV.put("sendtime", contentTime);
						cV.put("sendumcid", Integer.parseInt(conids[0]));
						cV.put("groupid", Integer.parseInt(sFrom[0]));
						cV.put("btype", 0);
						cV.put("dataid", Custom_String.NullToNumber(tempfrom[3]));
						cV.put("isread", 0);
						cV.put("sendname", strFrom[0]);

						db.insert("murp_messagecontent", null, cV);
						cV.clear();

						Custom_Test.Log("群组消息入库 ", "conid = "+tempfrom[2]);

						notification(R.id.radio_button3, "您有新的群组消息,请在学习交流中查看！", 1);
					}

					// If page 1 of this very group is on screen, it is refreshed in place;
					// otherwise the group and interflow lists are reloaded.
					if (isInLauncherByTalk() && MURP_Interflow_From_Group.mbid == Integer.parseInt(sFrom[0])
							&& MURP_Interflow_From_Group.nowpage == 1)
					{
						HashMap<String, Integer> hblt=new HashMap<String, Integer>();

						hblt.put("nowpage", MURP_Interflow_From_Group.nowpage);

						hblt.put("tobid", MURP_Interflow_From_Group.mbid);

						MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW,hblt);

						MURP_Main_Service.newTask(msform);

					}else
					{

						HashMap<String, Integer> hblt=new HashMap<String, Integer>();

						hblt.put("nowpage", MURP_Interflow.groupnowpage);

						MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

						MURP_Main_Service.newTask(msform);		

						MURP_Task mlfform=new MURP_Task(MURP_Task.mURPTask_UPDATA_INTERFLOW,hblt);

						MURP_Main_Service.newTask(mlfform);			
					}
				}				



			}
			else if (message.getType().equals(Message.Type.expansion4))
			{

				// Handled like expansion8, except the message is not stored: the group row also
				// gets msgcount "1", and others' messages only trigger a notification.
				String[] sFrom = Custom_String.splitString(message.getFrom(),"@");
				String[] sTo = Custom_String.splitString(message.getTo(),"@");

				SQLiteDatabase db = null;

				Custom_Test.Log("群组离线提醒 ", "from = "+message.getFrom()+" to ="+sTo[0],0);

				String[] tempfrom = Custom_String.splitString(message.getFrom(),"/");

				String[] strFrom = message.getSubject() == null ? new String[]{"神秘的来访者",""} : Custom_String.splitString(message.getSubject(),"/");


				if(sFrom.length>1)
				{

					db = MURP_SQLite_Helper.getMURPSQLiteReadableDb(context);

					DelayInformation inf = (DelayInformation)message.getExtension("x","jabber:x:delay");
					Date	sendtime= null;
					if(inf!=null)
						sendtime= inf.getStamp();
					else
					{
						sendtime= new Date();
					}

					SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String contentTime = myFmt.format(sendtime);

					try {

						String	sql="update murp_groupbase set Stime = ? ,intr = ? ,msgcount = ? where bid = ?";
						db.execSQL(sql,
								new Object[]{contentTime,message.getBody(),"1",sFrom[0]});
					} catch (Exception e) {
						Custom_Test.Log("当前页面群组回执报错 = ", e.toString());
					}
					String	[] conids= Custom_String.splitString(tempfrom[2], "@");

					if (conids[0].equals(Integer.toString(MURP_Main_Service.umcid)))
					{
						Custom_Test.Log("自己发送消息的回执", "自己发送消息的回执="+strFrom[1]);
						try {
							String	sql="update murp_messagecontent set bstate=1,dataid=? where bmsgID=?";
							db.execSQL(sql,new Object[]{Custom_String.NullToNumber(tempfrom[3]),strFrom[1]});
						} catch (Exception e) {
							Custom_Test.Log("当前页面群组回执报错 = ", e.toString());
						}
					}else
					{
						notification(R.id.radio_button3, "您有新的群组消息,请在学习交流中查看！", 1);
					}

					if (isInLauncherByTalk() && MURP_Interflow_From_Group.mbid == Integer.parseInt(sFrom[0])
							&& MURP_Interflow_From_Group.nowpage == 1)
					{
						HashMap<String, Integer> hblt=new HashMap<String, Integer>();

						hblt.put("nowpage", MURP_Interflow_From_Group.nowpage);

						hblt.put("tobid", MURP_Interflow_From_Group.mbid);

						MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_SECGROUPCONTENTNOTICE_VIEW,hblt);

						MURP_Main_Service.newTask(msform);

					}else
					{

						HashMap<String, Integer> hblt=new HashMap<String, Integer>();

						MURP_Task msform=new MURP_Task(MURP_Task.mURPTask_GROUP_GET,hblt);

						hblt.put("nowpage", MURP_Interflow.groupnowpage);

						MURP_Main_Service.newTask(msform);

						MURP_Task mlfform=new MURP_Task(MURP_Task.mURPTask_UPDATA_INTERFLOW,hblt);

						MURP_Main_Service.newTask(mlfform);			
					}
				}				
			}
		}catch (Exception e) {

			Custom_String.saveString("ParseMessage", message.toString(), e.toString());
		}
	}

	/**
	 * Reads count(bid) from murp_groupbase and returns true when it is not zero.
	 */
	private boolean Isgroup() {

		String sql= "select count(bid) from murp_groupbase ";
		String dbmsgtime="";
		Cursor cursor= MURP_SQLite_Helper.getMURPSQLiteReadableDb(context)
				.rawQuery(sql,null);

		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
		{
			dbmsgtime=cursor.getString(0);
		}

		cursor.close();			
		return Integer.parseInt(dbmsgtime) == 0 ? false : true ;
	}

	/**
	 * Sets MURP_Task.MAININDEX to whichbutton, then posts an auto-cancelling notification that
	 * opens MURP_Main. ISSOUND 0 gives sound and vibration, 1 gives vibration only, and other
	 * values give no defaults; reusing a notificationid replaces the earlier notification.
	 */
	private	void	notification(int whichbutton,String strValue,int notificationid)
	{
		Intent messageIntent = new Intent(context, MURP_Main.class);

		messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 

		MURP_Task.MAININDEX = whichbutton;

		Notification GroupNotification = new Notification();
		GroupNotification.icon = R.drawable.icon;
		GroupNotification.tickerText =context.getString(R.string.app_name)+ "新消息";

		//add sound tips	

		if(MURP_Task.ISSOUND==-1)
		{
			MURP_Task.ISSOUND=Integer.parseInt(MURP_Save_Content.getisSound(context));
		}
		if(MURP_Task.ISSOUND ==0)
			GroupNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		else if(MURP_Task.ISSOUND==1)
			GroupNotification.defaults = Notification.DEFAULT_VIBRATE;

		GroupNotification.flags = Notification.FLAG_AUTO_CANCEL;

		messageNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 1 and flags 0 are used on every call, so a matching existing PendingIntent
		// is returned rather than a new one.
		PendingIntent messagePendingIntent1 = PendingIntent.getActivity(context, 1, messageIntent,0);

		GroupNotification.setLatestEventInfo(context, context.getString(R.string.app_name),strValue, messagePendingIntent1);

		messageNotificationManager.notify(notificationid, GroupNotification);
	}


}
