package telnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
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
 * terminal or a pipe): tap TEXT|ID, long TEXT|ID, type ID|HINT TEXT, back, pick FILE (answers a
 * camera or gallery request), pull ID, say FROM TO TEXT, group FROM BID TEXT, notice UMCID JSON,
 * notification (opens the newest), alarm (fires the next), scroll (the lists shown), wait SECONDS,
 * show, quit. After each one it prints the screen and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartConsole {

	/**
	 * Runs this class through JUnit so the console can start from a plain java command; each
	 * failure's stack trace is printed and the exit code is 1 if any test failed, 0 otherwise.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartConsole.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Application app;
	private ShadowApplication host;
	private StandInServer server;
	/**
	 * The back stack of opened activities, oldest first; the last entry is the screen on top,
	 * which top() returns and most commands act on.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Running services keyed by the name service() resolves from the starting intent, so a second
	 * start of the same service reaches the existing instance instead of creating another.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * How many toasts print() has already reported; only growth in the shown-toast count prints
	 * anything.
	 */
	private int toasts;
	/**
	 * Notifications already printed, compared by identity rather than equals, so each posted
	 * Notification object is reported exactly once.
	 */
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	/** each WebView's page as the stand-in renderer loaded it: its address and its text */
	private final Map<WebView, String[]> pages = new HashMap<WebView, String[]>();

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(app);
		Host.allowChildActivities();
		// The ports default to 8080 for HTTP and 5222 for chat unless the http.port and chat.port
		// system properties override them.
		server = StandInServer.start(Integer.getInteger("http.port", 8080), Integer.getInteger("chat.port", 5222));
		System.setProperty("telnera.mooc.url", server.baseUrl() + "mooc/");
		System.setProperty("telnera.mooc.web", server.baseUrl());
		MURP_Save_Login_Data.saveUip(app, server.baseUrl());
		// The chat port goes into the murp_client preferences under XMPP_PORT; commit() writes
		// synchronously, so the value is in place before any service starts.
		app.getSharedPreferences("murp_client", Context.MODE_PRIVATE).edit().putInt("XMPP_PORT", server.chatPort()).commit();
		// Mounted external storage and a notification sound that the shadow media player knows
		// (registered with a 500 ms duration and no preparation delay) let code that saves files
		// or plays that sound run under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sound = "content://media/internal/audio/media/1";
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		// A last known GPS fix is set up front, so location lookups return a position instead of
		// nothing.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9994);
		here.setLongitude(116.3264);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		System.out.println("stand-in server at " + server.baseUrl() + ", chat on port " + server.chatPort());

		// The launch intent is resolved from the manifest's launcher entry; settle(0) then lets
		// whatever the first screen starts (services, further activities, pages) run before the
		// first print.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(0);
		print();
		// Input is read as UTF-8, so typed text such as chat messages reaches the app intact
		// regardless of the platform's default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (true) {
			System.out.print("> ");
			System.out.flush();
			// End of input, as from a closed pipe, ends the session the same as quit, so a piped
			// script of commands runs and then stops.
			if ((line = in.readLine()) == null || line.trim().equals("quit"))
				break;
			if (line.trim().isEmpty())
				continue;
			// The command is echoed so that piped sessions show it next to its output.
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
		// The line splits once into the verb and the rest; the rest splits again into at most
		// three words, so the third word keeps any spaces. Example: say 1002 1001 see you later
		// gives a = {1002, 1001, see you later}.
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
			// back closes the topmost showing dialog first. Only when no dialog is showing does
			// the top activity get a back key, sent as down then up so that handlers acting on
			// key-up also see it.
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
		case "pull":
			pull(find(rest));
			break;
		case "say":
			// The first two words are parsed as integers; a non-number throws, and the loop
			// reports it.
			server.chat.say(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a[2]);
			break;
		case "group":
			server.chat.sayInGroup(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a[2]);
			break;
		case "notice":
			// notice keeps the whole remainder after the number, so JSON containing spaces passes
			// through unchanged.
			server.chat.pushNotice(Integer.parseInt(a[0]), rest.substring(a[0].length()).trim());
			break;
		case "notification":
			// The newest notification is the one with the largest when; because of >=, the later
			// one in the list wins a tie. Its contentIntent is sent as if the user had tapped it.
			Notification newest = null;
			for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
				if (newest == null || n.when >= newest.when)
					newest = n;
			newest.contentIntent.send();
			break;
		case "alarm":
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// Each alarm command fires only the next scheduled alarm; repeating the command fires
			// the one after it.
			if (alarms.peekNextScheduledAlarm() == null)
				System.out.println("?? no alarm is set");
			else
				alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			break;
		case "wait":
			// Seconds become milliseconds for settle. Example: wait 1.5 becomes settle(1500), so
			// at least that much time passes even if the app goes quiet sooner.
			settle((long) (Double.parseDouble(rest) * 1000));
			break;
		case "scroll":
			// Every shown list jumps to its last visible row, so repeated scroll commands move
			// through a long list one screenful at a time.
			List<View> all = new ArrayList<View>();
			collect(root(), all);
			for (View v : all)
				if (v instanceof AbsListView)
					((AbsListView) v).setSelection(((AbsListView) v).getLastVisiblePosition());
			break;
		// show does nothing itself; the loop's settle and print afterwards redisplay the screen.
		case "show":
			break;
		default:
			System.out.println("commands: tap TEXT|ID, long TEXT|ID, type ID|HINT TEXT, back, pick FILE, pull ID, say FROM TO TEXT, "
					+ "group FROM BID TEXT, notice UMCID JSON, notification, alarm, scroll, wait SECONDS, show, quit");
		}
	}

	/** Lets the app, its task service, its threads and the host settle; at least for the given time. */
	private void settle(long atLeast) throws Exception {
		// Polls until more than ten consecutive rounds find no work and at least atLeast
		// milliseconds have passed, but never for more than 30 seconds in total. Each round sleeps
		// about 20 ms of real time while the main looper's clock advances 50 ms, so posted delays
		// run faster than real time.
		long start = System.currentTimeMillis(), quiet = 0;
		while (System.currentTimeMillis() - start < 30000) {
			boolean busy = hostWork();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// A queued task in MURP_Main_Service.allTask also counts as busy, so background work
			// held there keeps the settle going.
			busy |= !MURP_Main_Service.allTask.isEmpty();
			// quiet counts consecutive idle rounds and any busy round resets it, so eleven idle
			// rounds in a row are needed before returning.
			quiet = busy ? 0 : quiet + 1;
			if (quiet > 10 && System.currentTimeMillis() - start >= atLeast)
				return;
			Thread.sleep(20);
		}
	}

	/** The host's part: services started and stopped, activities opened and finished, crops, pages. */
	private boolean hostWork() throws Exception {
		boolean busy = false;
		// Host.services holds start (true) and stop (false) requests in the order they were made;
		// each is taken from the front, so a stop that follows a start ends the service that start
		// created.
		while (!Host.services.isEmpty()) {
			busy = true;
			Map.Entry<Intent, Boolean> asked = Host.services.remove(0);
			Intent intent = asked.getKey();
			String name = service(intent);
			if (!asked.getValue()) {
				// Stopping a service that is not running does nothing.
				ServiceController<? extends Service> running = services.remove(name);
				if (running != null)
					running.destroy();
				continue;
			}
			if (!services.containsKey(name))
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			services.get(name).withIntent(intent).startCommand(0, 0);
		}
		// in the order started: Robolectric hands back the newest first
		List<Intent> started = new ArrayList<Intent>();
		// Drains every started activity intent, inserting each at the front to reverse
		// Robolectric's newest-first order.
		for (Intent intent; (intent = host.getNextStartedActivity()) != null;)
			started.add(0, intent);
		for (Intent intent : started) {
			busy = true;
			// Intents naming a component in this package open as screens; a crop request is
			// answered at once with the image found at its data URI; anything else is only
			// reported.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName()))
				open(intent);
			else if ("com.android.camera.action.CROP".equals(intent.getAction()))
				answer(BitmapFactory.decodeFile(path(intent.getData())));
			else
				System.out.println("(to another app: " + intent + ")");
		}
		// render runs only while a screen is open, because it reads the top activity's window.
		busy |= !screens.isEmpty() && render();
		// Finishing screens are removed from the end backwards, so the indices still to visit stay
		// valid. When the removed screen was the top (its index now equals the size), the one
		// below is resumed; removing a lower screen leaves the top as it is.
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
		// Every known context's ActivityManager reports a single task whose top activity is the
		// current top screen, or null when no screen is open, so code that asks which activity is
		// in front sees the one shown.
		task.topActivity = screens.isEmpty() ? null : top().getComponentName();
		List<Context> contexts = new ArrayList<Context>();
		contexts.add(app);
		for (ServiceController<? extends Service> running : services.values())
			contexts.add(running.get());
		for (Context context : contexts)
			shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return busy;
	}

	/**
	 * Resolves a service key: an explicit component's class name, else the class the package
	 * manager resolves for an implicit intent, else the intent's action string. Example: an
	 * action-only intent with no matching service is keyed by its action, and Class.forName on
	 * that key throws, which the loop reports.
	 */
	private String service(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return info == null ? intent.getAction() : info.serviceInfo.name;
	}

	/**
	 * Opens a screen as a device does, after the main looper has handled what was posted before;
	 * so too what the app's other threads posted while Robolectric, slower than a device, created it.
	 * A singleTask screen already open comes forward with the new intent, closing what is above it.
	 */
	private void open(Intent intent) throws Exception {
		// The current top is paused first, as a device pauses the old activity before the new one
		// starts.
		if (!screens.isEmpty())
			screens.get(screens.size() - 1).pause();
		shadowOf(Looper.getMainLooper()).idle();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// A singleTask activity already in the stack has every screen above it stopped and
		// destroyed, then receives the intent through onNewIntent and resumes, so no second copy
		// is made. Example: stack A, B, C with B singleTask; opening B leaves A, B.
		if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
			for (int i = 0; i < screens.size(); i++)
				if (screens.get(i).get().getClass() == type) {
					while (screens.size() > i + 1)
						screens.remove(screens.size() - 1).stop().destroy();
					screens.get(i).newIntent(intent).resume();
					return;
				}
		// After create, the main looper is idled so that work other threads posted during creation
		// runs before start, resume and visible; visible() attaches the window, so the views get
		// laid out and can be found and drawn.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
		shadowOf(Looper.getMainLooper()).idle();
		screens.add(screen.start().postCreate(null).resume().visible());
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	/** The screen's own activity or, inside a tab host, the page shown. */
	private Activity requester() {
		Activity top = top();
		// Follows nested ActivityGroups down to the page shown; an ActivityGroup with no current
		// page is returned as it is.
		while (top instanceof ActivityGroup && ((ActivityGroup) top).getCurrentActivity() != null)
			top = ((ActivityGroup) top).getCurrentActivity();
		return top;
	}

	/**
	 * Answers the newest camera or gallery request with the picture in the file: the camera hands
	 * back the picture; the gallery takes a copy and hands back its content URI, whose query gives
	 * the copy's path in _data.
	 */
	private void pick(String file) throws Exception {
		Activity asking = top();
		// Peeking first lets a missing request print a message instead of failing; taking the
		// request consumes it, so a second pick finds none.
		Intent request = shadowOf(asking).peekNextStartedActivityForResult() == null ? null
				: shadowOf(asking).getNextStartedActivityForResult().intent;
		if (request == null) {
			System.out.println("?? no picture was asked for");
			return;
		}
		Intent data = new Intent();
		// Only an image-capture action gets the decoded bitmap in the data extra; any other
		// request is answered as a gallery pick.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()))
			data.putExtra("data", BitmapFactory.decodeFile(file));
		else {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, new File(file).getName());
			// The gallery row carries only the file's display name; the file's bytes are then
			// written through the returned URI, and that URI becomes the result's data.
			Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			OutputStream copy = app.getContentResolver().openOutputStream(picture);
			copy.write(Files.readAllBytes(new File(file).toPath()));
			copy.close();
			data.setData(picture);
		}
		// The result reaches the activity that asked, with RESULT_OK, through its
		// onActivityResult.
		shadowOf(asking).receiveResult(request, Activity.RESULT_OK, data);
	}

	/** A picture's file, from its file:// or gallery URI. */
	private String path(Uri uri) {
		if (!"content".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	/** A finger that drags the view down from its top and lets go. */
	private void pull(View v) {
		// All events share one down time and event time. The drag runs at x 10 from y 0 down to
		// 400 dp in pixels, over ten moves. Example: at density 2, reach is 800 px, so the moves
		// land at 80, 160 and so on up to 800, followed by the up at 800.
		long now = SystemClock.uptimeMillis();
		float reach = 400 * v.getResources().getDisplayMetrics().density;
		for (int step = 0; step <= 10; step++)
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, step * reach / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, reach, 0));
	}

	/**
	 * The host's stand-in renderer: fetches the page that a shown WebView has newly been asked to
	 * load, keeps it to print and tells the app's WebViewClient that the page has finished.
	 */
	private boolean render() {
		// Only WebViews among the shown views of the top screen are examined.
		boolean busy = false;
		List<View> all = new ArrayList<View>();
		collect(top().getWindow().getDecorView(), all);
		for (View v : all) {
			String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
			// A WebView whose last loaded address equals the one already kept in pages is skipped,
			// so each new load is fetched and reported only once.
			if (url == null || pages.containsKey(v) && url.equals(pages.get(v)[0]))
				continue;
			busy = true;
			String text = "";
			try {
				// Only addresses beginning with http are fetched; any other address is kept with
				// empty text. A failed fetch stores the error text instead, so the page still
				// counts as loaded and is not retried.
				if (url.startsWith("http"))
					text = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
			} catch (Exception e) {
				text = "(not loaded: " + e + ")";
			}
			pages.put((WebView) v, new String[] { url, text });
			WebViewClient client = shadowOf((WebView) v).getWebViewClient();
			// The app's client hears that the page finished, as after a real load; without a
			// client, only the text is kept.
			if (client != null)
				client.onPageFinished((WebView) v, url);
		}
		return busy;
	}

	/** The host's crop app: hands back the picture it was given. */
	private void answer(Bitmap picture) {
		// The crop answer goes to the top screen's pending request for a result; if none is
		// pending, the picture is dropped.
		Activity asking = top();
		if (shadowOf(asking).peekNextStartedActivityForResult() != null)
			shadowOf(asking).receiveResult(shadowOf(asking).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the last shown dialog backwards and returns the newest one still showing;
		// dismissed dialogs remain in the shadow's list and are skipped.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** The drop-down menu showing, if any. */
	private PopupWindow popup() {
		// Only the most recently created popup is considered, and only while it is showing.
		PopupWindow popup = host.getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	private View root() {
		Dialog dialog = dialog();
		// A showing drop-down comes before a dialog, and a dialog before the screen, so find and
		// scroll act on whatever is in front.
		if (popup() != null)
			return popup().getContentView().getRootView();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** A shown view by its id name, else by its text or a field's hint, else by a text that holds the words. */
	private View find(String what) {
		List<View> all = new ArrayList<View>();
		collect(root(), all);
		// Four passes in priority order: id name, exact trimmed text, exact hint of an EditText,
		// then any text containing the words. The first pass with a match wins, and within a pass
		// the first view in tree order wins. Example: with an id send and a button reading Send,
		// tap send picks the id and tap Send picks the button.
		for (View v : all)
			if (v.getId() > 0 && what.equals(name(v)))
				return v;
		for (View v : all)
			if (v instanceof TextView && what.equals(((TextView) v).getText().toString().trim()))
				return v;
		for (View v : all)
			if (v instanceof EditText && ((EditText) v).getHint() != null && what.equals(((EditText) v).getHint().toString()))
				return v;
		for (View v : all)
			if (v instanceof TextView && ((TextView) v).getText().toString().contains(what))
				return v;
		// When nothing matches, the exception is printed by the command loop with a ?? prefix.
		throw new IllegalArgumentException("nothing shown as " + what);
	}

	private void collect(View v, List<View> all) {
		// A view that is not shown is dropped along with its whole subtree; the others are listed
		// depth-first, each parent before its children.
		if (!v.isShown())
			return;
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), all);
	}

	/** A finger on the view: its own click, else its list row, else the nearest clickable parent. */
	private void tap(View v, boolean longPress) {
		// Walks up from the tapped view to the root. A direct child of an AdapterView is handled
		// as a list row: always when it is the tapped view itself, and for an ancestor only when
		// that ancestor is not itself clickable, in which case its own click below wins.
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.getParent() instanceof AdapterView && !(at.isClickable() && at != v)) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				// A short tap goes through performItemClick with the row's position and adapter
				// id; a long tap calls the long-click listener directly and does nothing if there
				// is none.
				if (!longPress) {
					list.performItemClick(at, position, list.getItemIdAtPosition(position));
				} else if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, at, position, list.getItemIdAtPosition(position));
				}
				return;
			}
			// Otherwise, the first view on the way up that accepts this kind of press receives it.
			if (longPress ? at.isLongClickable() : at.isClickable()) {
				if (longPress)
					at.performLongClick();
				else
					at.performClick();
				return;
			}
		}
		// If no view up to the root accepts the press, the tapped view still gets performClick,
		// even for a long press.
		v.performClick();
	}

	private String name(View v) {
		try {
			// Returns the id's resource entry name, or an empty string when the id has no resource
			// name.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/** Prints what is shown (ids and texts, the open dialog, new toasts and notifications) and writes target/screen.png. */
	private void print() throws Exception {
		if (screens.isEmpty())
			System.out.println("== the app has closed ==");
		else
			screen();
		// Only the latest toast is printed, so several toasts shown during one command appear as a
		// single line.
		if (host.getShownToasts().size() > toasts) {
			toasts = host.getShownToasts().size();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (notified.add(n))
				System.out.println("-- notification: " + n.tickerText + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private void screen() throws Exception {
		// The heading names the page shown inside a tab host rather than the host itself.
		System.out.println("== " + requester().getClass().getSimpleName() + " ==");
		List<View> all = new ArrayList<View>();
		// The screen's views are always listed; a showing dialog and a showing drop-down follow,
		// each read from its own window.
		collect(top().getWindow().getDecorView(), all);
		show(all);
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("-- dialog --");
			all.clear();
			collect(dialog.getWindow().getDecorView(), all);
			show(all);
		}
		if (popup() != null) {
			System.out.println("-- drop-down --");
			all.clear();
			collect(popup().getContentView().getRootView(), all);
			show(all);
		}
		png(dialog);
	}

	private void show(List<View> all) {
		for (View v : all) {
			String id = v.getId() > 0 ? "[" + name(v) + "] " : "";
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				String text = t.getText().toString().replace('\n', ' ');
				// An empty field shows its hint in parentheses; a text view with neither text nor
				// an id is left out; a checked Checkable ends in [x].
				if (text.isEmpty() && v instanceof EditText && t.getHint() != null)
					text = "(" + t.getHint() + ")";
				if (!text.isEmpty() || !id.isEmpty())
					System.out.println("  " + id + text + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [x]" : ""));
			} else if (v instanceof WebView) {
				ShadowWebView web = shadowOf((WebView) v);
				// HTML given to loadDataWithBaseURL comes first, then the address and text fetched
				// by render, then just the last address; tags become spaces and runs of whitespace
				// collapse to one.
				String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
						: pages.containsKey(v) ? pages.get(v)[0] + ": " + pages.get(v)[1] : web.getLastLoadedUrl();
				System.out.println("  " + id + "(web) " + (page == null ? "" : page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ")));
			} else if (v instanceof ImageView && !id.isEmpty()) {
				System.out.println("  " + id + "(picture)");
			}
		}
	}

	private void png(Dialog dialog) throws Exception {
		View screen = top().getWindow().getDecorView();
		// A screen that has not been laid out has zero width, and then no file is written.
		if (screen.getWidth() == 0)
			return;
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		if (dialog != null) {
			View box = dialog.getWindow().getDecorView();
			// With a dialog open, the screen is dimmed by black at alpha 96 out of 255 and the
			// dialog's window is drawn centred on it. Example: a 720 px screen and a 600 px dialog
			// shift the dialog 60 px right.
			canvas.drawARGB(96, 0, 0, 0);
			canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		// The path is relative to the working directory, so a target directory must already exist
		// there or the stream throws.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
