package telnera.communication;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.concurrent.Future;

/**
 * 即时通讯服务
 */
public class NotificationService extends Service {

	public static Intent getIntent() {
		return null;
	}

	public TaskSubmitter getTaskSubmitter() {
		return null;
	}

	public TaskTracker getTaskTracker() {
		return null;
	}

	public SharedPreferences getSharedPreferences() {
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class TaskSubmitter {

		public Future<?> submit(Runnable task) {
			return null;
		}
	}

	public class TaskTracker {

		public void increase() {
		}

		public void decrease() {
		}
	}
}
