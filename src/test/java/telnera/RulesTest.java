/*
 * Robolectric checks of small helpers and lookups: Custom_String splitting and number parsing on
 * chat addresses, Custom_Time_Tool's relative time labels, MURP_Main_Service.getActivityByName
 * matching registered screens, and string resources whose slashes the path joins rely on. The
 * activity test clears the static allActivity list in finally, so a failed assertion leaves no
 * screens behind for later tests.
 */
package telnera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import telnera.logic.MURP_Main_Service;
import telnera.ui.R;
import telnera.ui.activity.MURP_Interflow;
import telnera.ui.activity.MURP_Interflow_From_Group;
import telnera.ui.activity.MURP_School_My_College_Map_Bus;
import telnera.ui.activity.MURP_School_My_College_Map_Location;
import telnera.util.custom.Custom_String;
import telnera.util.custom.Custom_Time_Tool;

/**
 * The small rules that every job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void groupAddressSplitsAsXmppManagerReadsIt() {
		// from of a group message: group@domain/part/sender@domain/dataid
		String from = "12@murp/g/1001@murp/57";
		// Splitting on @ gives the group id first; splitting the whole address on / gives four
		// parts, the third holding the sender.
		assertEquals("12", Custom_String.splitString(from, "@")[0]);
		String[] parts = Custom_String.splitString(from, "/");
		assertEquals("1001", Custom_String.splitString(parts[2], "@")[0]);
		assertEquals(57, (int) Custom_String.NullToNumber(parts[3]));
		// empty parts stay in place, a missing dataid counts as 0
		assertArrayEquals(new String[] { "a", "", "b", "" }, Custom_String.splitString("a//b/", "/"));
		assertEquals(0, (int) Custom_String.NullToNumber(""));
	}

	@Test
	public void standardDateCountsBackFromNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Times are formatted with the pattern the helper parses and counted back from now.
		long now = System.currentTimeMillis();
		// Minutes and hours round up, with 90 s giving 2 minutes and 2 h 1 min giving 3 hours,
		// while 2 days 1 min stays 2 days.
		assertEquals("2分钟前", Custom_Time_Tool.getStandardDate(f.format(new Date(now - 90 * 1000))));
		assertEquals("3小时前", Custom_Time_Tool.getStandardDate(f.format(new Date(now - (2 * 3600 + 60) * 1000))));
		assertEquals("2天前", Custom_Time_Tool.getStandardDate(f.format(new Date(now - (2 * 86400 + 60) * 1000L))));
		// A time in the future gets the just-now label, and text that does not parse gets an empty
		// string.
		assertEquals("刚刚", Custom_Time_Tool.getStandardDate(f.format(new Date(now + 60000))));
		assertEquals("", Custom_Time_Tool.getStandardDate("not a time"));
	}

	@Test
	public void aResultReachesTheScreenOfItsClassOnly() {
		// The activities are only built, not created, which is enough to register them in
		// allActivity.
		Activity group = Robolectric.buildActivity(MURP_Interflow_From_Group.class).get();
		Activity bus = Robolectric.buildActivity(MURP_School_My_College_Map_Bus.class).get();
		MURP_Main_Service.allActivity.add(group);
		MURP_Main_Service.allActivity.add(bus);
		try {
			// MURP_Interflow_From_Group is registered, yet asking for MURP_Interflow gives null,
			// so a name that is only a prefix does not match.
			assertNull(MURP_Main_Service.getActivityByName(MURP_Interflow.class.getName()));
			assertSame(group, MURP_Main_Service.getActivityByName(MURP_Interflow_From_Group.class.getName()));
			// the place screens are built on the one that task 35 asks for
			assertSame(bus, MURP_Main_Service.getActivityByName(MURP_School_My_College_Map_Location.class.getName()));
		} finally {
			MURP_Main_Service.allActivity.clear();
		}
	}

	@Test
	public void pathsKeepTheSlashesTheirJoinsNeed() {
		Context context = RuntimeEnvironment.getApplication();
		// Mooc_New writes sd+"/"+ImagePath+"/"+md5 and the upload reads sd+ImagePath+md5
		String image = context.getString(R.string.ImagePath);
		// A slash at both ends is what the join without separators needs.
		assertTrue(image.startsWith("/") && image.endsWith("/"));
		// avatars are MIP+"Head/"+id+".jpg"
		assertTrue(context.getString(R.string.MIP).endsWith("/"));
		assertEquals("口袋大学", context.getString(R.string.app_name));
	}
}
