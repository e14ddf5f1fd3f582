/*
 * Background thread that runs a Looper, so other code can post work to it through getHandler.
 */
package telnera.util.custom;

import android.os.Handler;
import android.os.Looper;

/**
 * 带消息队列的后台线程，图片加载在此线程中执行
 */
public class Custom_Sync_Runinother_Thread extends Thread {

	private Handler handler;

	@Override
	public void run() {
		// getHandler returns null until run has reached this point on the new thread, so it has to
		// be called after the thread has started and set up its handler.
		Looper.prepare();
		handler = new Handler();
		Looper.loop();
	}

	public Handler getHandler() {
		return handler;
	}
}
