/*
 * Background service that owns the messaging link. onCreate builds one XmppManager, publishes it
 * through Constants.xmppManager, attaches a keep-alive timer and starts connecting. Work handed to
 * TaskSubmitter runs on one worker thread, so tasks run one at a time in submission order.
 * TaskTracker is a shared counter that callers raise and lower around pending work. onDestroy
 * tears things down in reverse order: it stops the timer, marks the link down, closes the
 * connection, then shuts the worker.
 */
package telnera.communication;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import telnera.communication.xmppmanager.XmppConnection;
import telnera.communication.xmppmanager.keepalive.KeepAliveManager;

/**
 * 即时通讯服务
 * 					建立通讯管理（Constants.xmppManager），在单独的线程中依次执行其登录等任务，
 * 					并由心跳保持连接
 */
public class NotificationService extends Service {

	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;
	private XmppManager xmppManager;

	public static Intent getIntent() {
		return new Intent().setClassName("telnera.ui", NotificationService.class.getName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter();
		taskTracker = new TaskTracker();
		xmppManager = new XmppManager(this);
		// Published before connect so that XmppConnection.getConnection can find this manager and
		// hand it the new connection.
		Constants.xmppManager = xmppManager;
		xmppManager.pingManager = new KeepAliveManager(xmppManager);
		xmppManager.connect();
	}

	@Override
	public void onDestroy() {
		xmppManager.pingManager.stop();
		// The flag is cleared before the close, so any code that checks it already sees the link
		// as down.
		XmppConnection.isconnection = false;
		XmppConnection.closeConnection();
		executorService.shutdown();
		super.onDestroy();
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	/**
	 * 客户端设置（int XMPP_PORT 即时通讯端口）
	 */
	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences("murp_client", MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 任务提交
	 */
	public class TaskSubmitter {

		public Future<?> submit(Runnable task) {
			// Once onDestroy has shut the executor, submit returns null instead of letting
			// ExecutorService throw a rejection, so callers must handle a null Future.
			if (executorService.isTerminated() || executorService.isShutdown())
				return null;
			return executorService.submit(task);
		}
	}

	/**
	 * 未完成任务计数
	 */
	public class TaskTracker {

		public int count = 0;

		public synchronized void increase() {
			count++;
		}

		public synchronized void decrease() {
			count--;
		}
	}
}
