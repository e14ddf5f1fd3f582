/*
 * Drives the account and settings screens under Robolectric: it types into EditTexts, clicks
 * buttons, then lets Harness.settle run the background tasks against Harness.server before reading
 * the latest toast, dialog or started activity or service. loginOpens is the shared entry point:
 * it logs a user in and reports which screen the login launched. The tests change server-side data
 * (password, email, phone, version), so tearDown resets and restarts the Harness. Inside a test
 * the steps depend on each other: the email and phone screens need the password set by the step
 * before them.
 */
package telnera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import telnera.Harness;
import telnera.Host;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.ui.R;

/**
 * The account and settings screens as a user drives them, through MURP_Main_Service and the
 * stand-in server; they change users, so each test ends with a fresh stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * The application's shadow; it records activities and services started or stopped, which the
	 * tests read in order.
	 */
	private ShadowApplication host;

	@Before
	public void setUp() throws Exception {
		Harness.start();
		host = shadowOf(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		// Reset, then restart, so the next test starts from unchanged users and seed data.
		Harness.reset();
		Harness.restart();
	}

	/** types the texts into the fields, taps the button and lets the task service answer */
	private static void submit(Activity screen, int button, int[] fields, String... texts) {
		// Fields and texts pair by index, so texts needs at least as many entries as fields.
		for (int i = 0; i < fields.length; i++)
			((EditText) screen.findViewById(fields[i])).setText(texts[i]);
		screen.findViewById(button).performClick();
		// Without settling, the toast would not yet reflect the server's answer.
		Harness.settle();
	}

	/** logs in and answers the last screen that the login opened */
	private Class<?> loginOpens(String user) throws Exception {
		MURP_Login login = Robolectric.buildActivity(MURP_Login.class).setup().get();
		submit(login, R.id.loginbuttongo, new int[] { R.id.loginnametext, R.id.loginpasstext }, user, "123456");
		// The screen the login launched, read from the application's record of started activities.
		return Class.forName(host.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFirstLoginAsksForTheUserDetails() throws Exception {
		// A user logging in for the first time is sent to the details form. After the form is
		// saved, the same login at the end of the test opens MURP_Main instead.
		assertEquals(MURP_Login_Register_UserInfo.class, loginOpens("1002"));
		MURP_Login_Register_UserInfo info = Robolectric.buildActivity(MURP_Login_Register_UserInfo.class).setup().get();
		int[] fields = { R.id.phonenum, R.id.email, R.id.qq };
		// A phone number with no email is rejected before anything is sent.
		submit(info, R.id.btn_set, fields, "13800001002", "", "");
		assertEquals("请填写手机号和邮箱", ShadowToast.getTextOfLatestToast());

		// the avatar: a picture picked from the gallery is uploaded
		info.findViewById(R.id.murp_default_avatar).performClick();
		// The avatar tap starts a GET_CONTENT pick for a result.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A three-byte temp file is returned as the picked file Uri with RESULT_OK. Settling lets
		// the upload finish before the toast is read.
		File picture = File.createTempFile("head", ".jpg");
		picture.deleteOnExit();
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Harness.settle();
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());

		// With the email filled in, saving succeeds and the form finishes.
		submit(info, R.id.btn_set, fields, "13800001002", "lisi@telnera.edu.cn", "");
		assertEquals("个人信息已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		assertEquals(MURP_Main.class, loginOpens("1002"));
	}

	@Test
	public void theSetScreensChangeThePasswordTheEmailAndThePhone() throws Exception {
		// Logs in as 1001 with password 123456, so the following screens act for that account.
		loginOpens("1001");
		MURP_Set_Update_Pass pass = Robolectric.buildActivity(MURP_Set_Update_Pass.class).setup().get();
		int[] fields = { R.id.userpass, R.id.newpass, R.id.renewpass };
		// The attempts run in order: an empty field, mismatched new passwords, then a wrong old
		// password, after which the screen stays open. Only the last attempt changes the password
		// to 654321.
		submit(pass, R.id.btnok, fields, "123456", "", "654321");
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		submit(pass, R.id.btnok, fields, "123456", "654321", "654322");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		submit(pass, R.id.btnok, fields, "wrong", "654321", "654321");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(pass.isFinishing());
		submit(pass, R.id.btnok, fields, "123456", "654321", "654321");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pass.isFinishing());

		MURP_Set_Updata_Email mail = Robolectric.buildActivity(MURP_Set_Updata_Email.class).setup().get();
		submit(mail, R.id.updateok, new int[] { R.id.email, R.id.newemailtxt, R.id.renewemailtxt, R.id.emailpass },
				"zhangsan@telnera.edu.cn", "zs@telnera.edu.cn", "zs@telnera.edu.cn", "654321");
		assertEquals("邮箱修改成功", ShadowToast.getTextOfLatestToast());
		MURP_Set_Update_Tel tel = Robolectric.buildActivity(MURP_Set_Update_Tel.class).setup().get();
		submit(tel, R.id.telok, new int[] { R.id.phonenum, R.id.newteltxt, R.id.renewteltxt, R.id.telpass },
				"13800001001", "13900001001", "13900001001", "654321");
		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());

		MURP_Set_Opinion opinion = Robolectric.buildActivity(MURP_Set_Opinion.class).setup().get();
		// A single space counts as no input.
		submit(opinion, R.id.murp_set_opinion_submit, new int[] { R.id.murp_set_opinion_content }, " ");
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		submit(opinion, R.id.murp_set_opinion_submit, new int[] { R.id.murp_set_opinion_content }, "课表能否显示周数");
		assertEquals("提交成功，谢谢您的意见", ShadowToast.getTextOfLatestToast());
		assertTrue(opinion.isFinishing());
	}

	@Test
	public void theMainScreenPromptsANewerVersionAndExits() throws Exception {
		// Done before building MURP_Main, as in every test here that opens the main screen.
		Host.allowChildActivities();
		MURP_Main main = Robolectric.buildActivity(MURP_Main.class).setup().get();
		Harness.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the stand-in's version is the app's
		// Raising verNum in the server's seed makes the next version check report a newer version.
		// refresh(0, 0) reruns the check and shows the update dialog.
		Harness.server.seed.getAsJsonObject("school").getAsJsonObject("version").addProperty("verNum", "1.1");
		main.refresh(0, 0);
		Harness.settle();
		assertEquals(main.getString(R.string.ver_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// A second open screen, so the test can check that exit finishes every activity and not
		// only the main screen.
		Activity opinion = Robolectric.buildActivity(MURP_Set_Opinion.class).setup().get();
		main.findViewById(R.id.mainset).performClick();
		// Settings menu item 4, then the positive button, exits. Idling the main looper lets the
		// posted finish calls run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing() && opinion.isFinishing());
		assertTrue(MURP_Main_Service.allActivity.isEmpty());
		// Exit also records a stop of MURP_Main_Service.
		assertEquals(MURP_Main_Service.class.getName(), host.getNextStoppedService().getAction());
	}

	@Test
	public void theMainScreenSetsTheEveningReminderWhichOpensTheLauncherWhenTheAppIsNotRunning() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Stores a login for 1001 before the main screen opens and schedules the reminder.
		MURP_Save_Login_Data.saveData(app, "1001", "123456", 1001, 1001);
		Host.allowChildActivities();
		Robolectric.buildActivity(MURP_Main.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The trigger time's hour is read in the default time zone. It must be 20, repeating every
		// day.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While MURP_Main_Service.isrun is true, firing the alarm posts nothing under id 10001.
		// Once it is false, the notification appears and its tap opens MURP_Logo.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(10001)); // the app is running
		MURP_Main_Service.isrun = false;
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notifications).getNotification(10001);
		assertEquals(MURP_Logo.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
