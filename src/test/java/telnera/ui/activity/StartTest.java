/*
 * Launches the real screens with Robolectric and drives them as a user would, by typing into
 * fields and clicking views, checking toasts and the services and activities each step starts.
 * Harness.start and Harness.reset surround each test, and Harness.settle lets a queued request
 * finish before the screen is checked. The started intents are read from the application shadow in
 * the order they were started.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import telnera.Harness;
import telnera.Host;
import telnera.communication.NotificationService;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * The app as a user starts it: the launcher, the login and the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * getNextStartedService and getNextStartedActivity each take the oldest intent off the
	 * shadow's queue, so the order of these reads must follow the order of the starts.
	 */
	private ShadowApplication host;

	@Before
	public void setUp() throws Exception {
		Harness.start();
		host = shadowOf(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		Harness.reset();
	}

	/**
	 * Fills both fields and taps the login button; settle lets the server's answer arrive before
	 * the toast or the next screen is checked.
	 */
	private void login(MURP_Login login, String user, String pass) {
		((EditText) login.findViewById(R.id.loginnametext)).setText(user);
		((EditText) login.findViewById(R.id.loginpasstext)).setText(pass);
		login.findViewById(R.id.loginbuttongo).performClick();
		Harness.settle();
	}

	@Test
	public void logInFromTheLauncherToTheMainScreen() {
		Robolectric.buildActivity(MURP_Logo.class).setup();
		// The launcher starts MURP_Main_Service by action name rather than by component, and only
		// then opens the login screen.
		assertEquals(MURP_Main_Service.class.getName(), host.getNextStartedService().getAction());
		assertEquals(MURP_Login.class.getName(), host.getNextStartedActivity().getComponent().getClassName());

		MURP_Login login = Robolectric.buildActivity(MURP_Login.class).setup().get();
		// an empty field is refused before any request
		login(login, "1001", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertNull(host.getNextStartedActivity());
		// a wrong password shows the server's reason
		login(login, "1001", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(host.getNextStartedActivity());

		login(login, "1001", "123456");
		// A successful login starts NotificationService, opens the main screen and finishes the
		// login screen.
		assertEquals(NotificationService.class.getName(), host.getNextStartedService().getComponent().getClassName());
		assertEquals(MURP_Main.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(1001, (int) MURP_Main_Service.umcid);

		// the saved login opens the main screen at the next start
		MURP_Main_Service.umcid = -2;
		// Intents still queued from the earlier steps are cleared, so the next read shows what the
		// second launch started.
		host.clearNextStartedActivities();
		Robolectric.buildActivity(MURP_Logo.class).setup();
		assertEquals(MURP_Main.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
		assertEquals(1001, (int) MURP_Main_Service.umcid);
	}

	@Test
	public void eachTabOpensItsScreen() throws Exception {
		// Lets the main screen and the notice centre start their child screens inside the test.
		Host.allowChildActivities();
		MURP_Task.MAININDEX = R.id.radio_button3; // as a chat notification opens it
		MURP_Main main = Robolectric.buildActivity(MURP_Main.class).setup().get();
		assertEquals(MURP_Interflow.class, main.getCurrentActivity().getClass());
		assertEquals(main, main.getCurrentActivity().getParent());
		// a notification brings this main screen forward rather than opening a second one
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
		int[] tabs = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button4 };
		Class<?>[] screens = { MURP_School_Schedule_Today.class, MURP_Mooc_List.class, MURP_School_Notice.class,
				MURP_School_My_College.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], main.getCurrentActivity().getClass());
		}

		// a new message marks the chat tab until it is opened
		main.refresh(-1, null);
		RadioButton chat = (RadioButton) main.findViewById(R.id.radio_button3);
		assertEquals("交流 ●", chat.getText().toString());
		chat.performClick();
		assertEquals("交流", chat.getText().toString());

		// the news and the settings from the title bar
		main.findViewById(R.id.xltitle).performClick();
		assertEquals(MURP_School_News.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mainset).performClick();
		AlertDialog set = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(set).clickOnItem(0);
		assertEquals(MURP_Set_Update_Pass.class.getName(), host.getNextStartedActivity().getComponent().getClassName());

		// the notice centre shows the chosen category and makes it load
		main.findViewById(R.id.radio_button2).performClick();
		MURP_School_Notice notices = (MURP_School_Notice) main.getCurrentActivity();
		notices.findViewById(R.id.murp_school_notice_title_exercise).performClick();
		assertEquals(MURP_School_Notice_Exercise.class, notices.getLocalActivityManager().getCurrentActivity().getClass());
		boolean loads = false;
		// The array copy is taken at one moment, so the scan is not affected by the service
		// changing allTask; task 95 may already have finished and left it, or have failed with
		// errorCode -1, which is why the check accepts either.
		for (MURP_Task t : MURP_Main_Service.allTask.toArray(new MURP_Task[0]))
			loads |= t.getmURPTaskID() == 95;
		Harness.settle();
		assertTrue(loads || MURP_School_Notice.errorCode == -1);
	}
}
