/*
 * Daemon loop that never returns. While the shared connection flag is set, it parks on its own
 * monitor. Otherwise it counts an attempt, asks XmppManager to connect, and waits a back-off delay
 * before checking again. A notify or an interrupt from another thread ends either wait and sends
 * control back to the top of the loop.
 */
package telnera.communication;

import telnera.Custom_Test;
import telnera.communication.xmppmanager.XmppConnection;

/**
 * 断线重连线程
 * 					只启动一次，从不结束：断线时按间隔重连，连上后空闲等待，
 * 					空闲时 waiting 大于30，XmppManager 再次断线时将其唤醒
 */
public class ReconnectionThread extends Thread {

	private final XmppManager xmppManager;
	private int waiting = 0;
	private int state = -2;

	public ReconnectionThread(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		setDaemon(true);
	}

	@Override
	public void run() {
		state = 0;
		while (true) {
			try {
				synchronized (this) {
					if (XmppConnection.isconnection) {
						state = 1;
						// When the thread wakes and finds the link down, the next attempt counts
						// from 32 and so gets the ten-minute wait, unless setwaiting resets the
						// counter first.
						waiting = 31;
						wait();
						state = 0;
						continue;
					}
				}
				waiting++;
				Custom_Test.Log("重练线程", "第" + waiting + "次重连", 1);
				xmppManager.connect();
				synchronized (this) {
					// Back-off by attempt count: attempts 1–7 wait 10 s, 8–13 wait 1 min, 14–20
					// wait 5 min, and 21 or later wait 10 min.
					wait(waiting > 20 ? 600000 : waiting > 13 ? 300000 : waiting > 7 ? 60000 : 10000);
				}
			} catch (InterruptedException e) {
				// 登录成功后被打断，转入空闲
			}
		}
	}

	/**
	 * -2 尚未启动，0 重连中，1 空闲
	 */
	public int getStateaa() {
		return state;
	}

	public int getwaiting() {
		return waiting;
	}

	public void setwaiting(int waiting) {
		this.waiting = waiting;
	}
}
