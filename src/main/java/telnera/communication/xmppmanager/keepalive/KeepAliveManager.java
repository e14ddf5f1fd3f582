/*
 * At construction, starts a daemon timer that runs XmppManager.wakeLockTask every 30 s, after an
 * initial 30 s delay, but only while the connection flag is set. stop cancels the timer for good.
 */
package telnera.communication.xmppmanager.keepalive;

import java.util.Timer;
import java.util.TimerTask;

import telnera.communication.XmppManager;
import telnera.communication.xmppmanager.XmppConnection;

/**
 * 心跳：登录后每30秒发一次，取回未读消息并检查连接
 */
public class KeepAliveManager {

	private final Timer timer = new Timer("murp keepalive", true);

	public KeepAliveManager(final XmppManager xmppManager) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (XmppConnection.isconnection)
					xmppManager.wakeLockTask();
			}
		}, 30000, 30000);
	}

	public void stop() {
		timer.cancel();
	}
}
