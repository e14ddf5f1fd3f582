/*
 * Ties the app's MURP_Main_Service to a StandInServer for Robolectric tests. start points the
 * app's MOOC URLs, stored server address and chat port at the server, then creates the service and
 * captures the thread it spawned. settle alternates checks of the shared allTask queue with idling
 * the main looper until both are quiet. reset destroys the service, joins that thread and clears
 * the static state a test changed. The server lives in a static field across tests and is replaced
 * only by restart.
 */
package telnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StandInServer;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.util.network.MURP_Mooc_List_Get;

/**
 * Runs the app's task service against the stand-in server: start() in @Before, settle() after
 * queuing tasks, reset() in @After.
 */
public class Harness {
	/** what MURP_Main_Service handed each test-only screen built on a real one (the task tests' probes) */
	private static final Map<Activity, List<Object[]>> handed = new IdentityHashMap<Activity, List<Object[]>>();

	/**
	 * Lists are created on first use and keyed by identity, so each screen object gets its own
	 * list.
	 */
	public static List<Object[]> handed(Activity screen) {
		if (!handed.containsKey(screen))
			handed.put(screen, new ArrayList<Object[]>());
		return handed.get(screen);
	}

	/** one stand-in server per test JVM, on free ports */
	public static StandInServer server;
	private static ServiceController<MURP_Main_Service> service;
	private static Thread worker;

	/** A fresh stand-in (its seeded state), for tests that change users; start() points the app at it. */
	public static void restart() throws IOException {
		if (server == null) return;
		server.stop();
		server = StandInServer.start(0, 0);
	}

	/** Starts the stand-in once, points the app at it and starts MURP_Main_Service with its worker. */
	public static void start() throws IOException {
		if (server == null)
			server = StandInServer.start(0, 0);
		System.setProperty("telnera.mooc.url", server.baseUrl() + "mooc/");
		System.setProperty("telnera.mooc.web", server.baseUrl());
		ReflectionHelpers.setStaticField(MURP_Mooc_List_Get.class, "url", server.baseUrl() + "mooc/");
		MURP_Save_Login_Data.saveUip(RuntimeEnvironment.getApplication(), server.baseUrl());
		// commit writes synchronously, so the port is saved before the service is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("murp_client", Context.MODE_PRIVATE).edit().putInt("XMPP_PORT", server.chatPort()).commit();
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		service = Robolectric.buildService(MURP_Main_Service.class).create();
		// Any live thread missing from the snapshot counts as the worker; if there are several,
		// the last one iterated wins.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getState() != Thread.State.TERMINATED) worker = t;
	}

	/**
	 * Lets the worker run every queued task and the main looper deliver each result to its screen,
	 * including tasks that a screen queues on the way; fails after 20 s.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			boolean empty;
			// the worker holds this lock for a whole task and removes the task after posting its result
			synchronized (MURP_Main_Service.allTask) {
				empty = MURP_Main_Service.allTask.isEmpty();
			}
			// Idling delivers posted results, and a screen handling one may queue a new task,
			// which is why the loop repeats.
			main.idle();
			// a task queued and done while the looper ran has posted its result after it
			if (empty && MURP_Main_Service.allTask.isEmpty() && main.isIdle()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("tasks left: " + MURP_Main_Service.allTask.size());
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stops the worker and clears the screens, the queue and the login a test set. */
	public static void reset() throws InterruptedException {
		// The service is destroyed and its worker joined before the queue is cleared. The join
		// waits at most 5 s and does not fail if that time runs out.
		service.destroy();
		if (worker != null) worker.join(5000);
		MURP_Main_Service.allTask.clear();
		MURP_Main_Service.allActivity.clear();
		// The ids go back to -2 and the credentials to null, so the next test starts without this
		// test's login.
		MURP_Main_Service.mcid = MURP_Main_Service.umcid = -2;
		MURP_Main_Service.username = MURP_Main_Service.password = null;
	}
}
