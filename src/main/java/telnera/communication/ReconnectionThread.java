package telnera.communication;

/**
 * 断线重连线程
 */
public class ReconnectionThread extends Thread {

	public ReconnectionThread(XmppManager xmppManager) {
	}

	public int getStateaa() {
		return -2;
	}

	public int getwaiting() {
		return 0;
	}

	public void setwaiting(int waiting) {
	}
}
