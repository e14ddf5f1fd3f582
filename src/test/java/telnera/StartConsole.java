package telnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StandInServer;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;

/**
 * The start console: the stand-in server, then the app from the manifest's launcher, with this
 * console standing in for the phone's screen and finger. It does the host's part too: it creates
 * the services the app starts and opens the activities it starts. Commands, one a line (from a
 * terminal or a pipe): tap TEXT|ID, long TEXT|ID, type ID TEXT, back, pick FILE (answers a
 * camera or gallery request), say FROM TO TEXT, group FROM BID TEXT, notice UMCID JSON,
 * notification (opens the newest), scroll (the lists shown), wait SECONDS, show, quit. After each one it prints the screen
 * and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartConsole {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartConsole.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Application app;
	private ShadowApplication host;
	private StandInServer server;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int toasts;
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(app);
		Host.allowChildActivities();
		server = StandInServer.start(Integer.getInteger("http.port", 8080), Integer.getInteger("chat.port", 5222));
		System.setProperty("telnera.mooc.url", server.baseUrl() + "mooc/");
		System.setProperty("telnera.mooc.web", server.baseUrl());
		MURP_Save_Login_Data.saveUip(app, server.baseUrl());
		app.getSharedPreferences("murp_client", 0).edit().putInt("XMPP_PORT", server.chatPort()).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sound = "content://media/internal/audio/media/1";
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9994);
		here.setLongitude(116.3264);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		System.out.println("stand-in server at " + server.baseUrl() + ", chat on port " + server.chatPort());

		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(0);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (true) {
			System.out.print("> ");
			System.out.flush();
			if ((line = in.readLine()) == null || line.trim().equals("quit"))
				break;
			if (line.trim().isEmpty())
				continue;
			System.out.println(line);
			try {
				command(line.trim());
				settle(0);
				print();
			} catch (Exception e) {
				System.out.println("?? " + e);
			}
		}
		server.stop();
	}

	private void command(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		String[] a = rest.split("\\s+", 3);
		switch (w[0]) {
		case "tap":
			tap(find(rest), false);
			break;
		case "long":
			tap(find(rest), true);
			break;
		case "type":
			((EditText) find(a[0])).setText(rest.substring(a[0].length()).trim());
			break;
		case "back":
			Dialog dialog = dialog();
			if (dialog != null)
				dialog.cancel();
			else {
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			break;
		case "pick":
			pick(rest);
			break;
		case "say":
			server.chat.say(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a[2]);
			break;
		case "group":
			server.chat.sayInGroup(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a[2]);
			break;
		case "notice":
			server.chat.pushNotice(Integer.parseInt(a[0]), rest.substring(a[0].length()).trim());
			break;
		case "notification":
			Notification newest = null;
			for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
				if (newest == null || n.when >= newest.when)
					newest = n;
			newest.contentIntent.send();
			break;
		case "wait":
			settle((long) (Double.parseDouble(rest) * 1000));
			break;
		case "scroll":
			List<View> all = new ArrayList<View>();
			collect(root(), all);
			for (View v : all)
				if (v instanceof AbsListView)
					((AbsListView) v).setSelection(((AbsListView) v).getLastVisiblePosition());
			break;
		case "show":
			break;
		default:
			System.out.println("commands: tap TEXT|ID, long TEXT|ID, type ID TEXT, back, pick FILE, say FROM TO TEXT, "
					+ "group FROM BID TEXT, notice UMCID JSON, notification, scroll, wait SECONDS, show, quit");
		}
	}

	/** Lets the app, its task service, its threads and the host settle; at least for the given time. */
	private void settle(long atLeast) throws Exception {
		long start = System.currentTimeMillis(), quiet = 0;
		while (System.currentTimeMillis() - start < 30000) {
			boolean busy = hostWork();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			busy |= !MURP_Main_Service.allTask.isEmpty();
			quiet = busy ? 0 : quiet + 1;
			if (quiet > 10 && System.currentTimeMillis() - start >= atLeast)
				return;
			Thread.sleep(20);
		}
	}

	/** The host's part: services started and stopped, activities opened and finished, crops. */
	private boolean hostWork() throws Exception {
		boolean busy = false;
		Intent intent;
		while ((intent = host.getNextStartedService()) != null) {
			busy = true;
			String name = service(intent);
			if (name == null)
				continue;
			if (!services.containsKey(name))
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			services.get(name).withIntent(intent).startCommand(0, 0);
		}
		while ((intent = host.getNextStoppedService()) != null) {
			busy = true;
			ServiceController<? extends Service> running = services.remove(service(intent));
			if (running != null)
				running.destroy();
		}
		while ((intent = host.getNextStartedActivity()) != null) {
			busy = true;
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName()))
				open(intent);
			else if ("com.android.camera.action.CROP".equals(intent.getAction()))
				answer(BitmapFactory.decodeFile(intent.getData().getPath()));
			else
				System.out.println("(to another app: " + intent + ")");
		}
		for (int i = screens.size() - 1; i >= 0; i--)
			if (screens.get(i).get().isFinishing()) {
				busy = true;
				ActivityController<? extends Activity> gone = screens.remove(i);
				gone.pause().stop().destroy();
				if (i == screens.size() && i > 0)
					screens.get(i - 1).resume();
			}
		// what the device tells the app is on top of its task
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screens.isEmpty() ? null : top().getComponentName();
		List<Context> contexts = new ArrayList<Context>();
		contexts.add(app);
		for (ServiceController<? extends Service> running : services.values())
			contexts.add(running.get());
		for (Context context : contexts)
			shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return busy;
	}

	private String service(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return info == null ? intent.getAction() : info.serviceInfo.name;
	}

	private void open(Intent intent) throws Exception {
		if (!screens.isEmpty())
			screens.get(screens.size() - 1).pause();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().visible());
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	/** The screen's own activity or, inside a tab host, the page shown. */
	private Activity requester() {
		Activity top = top();
		while (top instanceof android.app.ActivityGroup && ((android.app.ActivityGroup) top).getCurrentActivity() != null)
			top = ((android.app.ActivityGroup) top).getCurrentActivity();
		return top;
	}

	/** Answers the newest camera or gallery request with the picture in the file. */
	private void pick(String file) {
		Activity asking = top();
		Intent request = shadowOf(asking).peekNextStartedActivityForResult() == null ? null
				: shadowOf(asking).getNextStartedActivityForResult().intent;
		if (request == null) {
			System.out.println("?? no picture was asked for");
			return;
		}
		Intent data = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()))
			data.putExtra("data", BitmapFactory.decodeFile(file));
		else
			data.setData(android.net.Uri.fromFile(new java.io.File(file)));
		shadowOf(asking).receiveResult(request, Activity.RESULT_OK, data);
	}

	/** The host's crop app: hands back the picture it was given. */
	private void answer(Bitmap picture) {
		Activity asking = top();
		if (shadowOf(asking).peekNextStartedActivityForResult() != null)
			shadowOf(asking).receiveResult(shadowOf(asking).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** A shown view by its id name, else by its text, else by a text that holds the words. */
	private View find(String what) {
		List<View> all = new ArrayList<View>();
		collect(root(), all);
		for (View v : all)
			if (v.getId() > 0 && what.equals(name(v)))
				return v;
		for (View v : all)
			if (v instanceof TextView && what.equals(((TextView) v).getText().toString().trim()))
				return v;
		for (View v : all)
			if (v instanceof TextView && ((TextView) v).getText().toString().contains(what))
				return v;
		throw new IllegalArgumentException("nothing shown as " + what);
	}

	private void collect(View v, List<View> all) {
		if (!v.isShown())
			return;
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), all);
	}

	/** A finger on the view: its own click, else its list row, else the nearest clickable parent. */
	private void tap(View v, boolean longPress) {
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.getParent() instanceof AdapterView && !(at.isClickable() && at != v)) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				if (!longPress) {
					list.performItemClick(at, position, list.getItemIdAtPosition(position));
				} else if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, at, position, list.getItemIdAtPosition(position));
				}
				return;
			}
			if (longPress ? at.isLongClickable() : at.isClickable()) {
				if (longPress)
					at.performLongClick();
				else
					at.performClick();
				return;
			}
		}
		v.performClick();
	}

	private String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/** Prints what is shown (ids and texts, the open dialog, new toasts and notifications) and writes target/screen.png. */
	private void print() throws Exception {
		if (screens.isEmpty()) {
			System.out.println("== the app has closed ==");
			return;
		}
		System.out.println("== " + requester().getClass().getSimpleName() + " ==");
		List<View> all = new ArrayList<View>();
		collect(top().getWindow().getDecorView(), all);
		show(all);
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("-- dialog --");
			all.clear();
			collect(dialog.getWindow().getDecorView(), all);
			show(all);
		}
		if (host.getShownToasts().size() > toasts) {
			toasts = host.getShownToasts().size();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (notified.add(n))
				System.out.println("-- notification: " + n.tickerText + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		png(dialog);
	}

	private void show(List<View> all) {
		for (View v : all) {
			String id = v.getId() > 0 ? "[" + name(v) + "] " : "";
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				String text = t.getText().toString().replace('\n', ' ');
				if (text.isEmpty() && v instanceof EditText && t.getHint() != null)
					text = "(" + t.getHint() + ")";
				if (!text.isEmpty() || !id.isEmpty())
					System.out.println("  " + id + text + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [x]" : ""));
			} else if (v instanceof WebView) {
				ShadowWebView web = shadowOf((WebView) v);
				String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
						: web.getLastLoadedUrl();
				System.out.println("  " + id + "(web) " + (page == null ? "" : page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ")));
			} else if (v instanceof ImageView && !id.isEmpty()) {
				System.out.println("  " + id + "(picture)");
			}
		}
	}

	private void png(Dialog dialog) throws Exception {
		View screen = top().getWindow().getDecorView();
		if (screen.getWidth() == 0)
			return;
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		if (dialog != null) {
			View box = dialog.getWindow().getDecorView();
			canvas.drawARGB(96, 0, 0, 0);
			canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
