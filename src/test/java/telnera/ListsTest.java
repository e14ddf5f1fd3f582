/*
 * Robolectric tests for the list behaviour the screens depend on: the pull view's refresh and
 * load-more requests, the conversation adapter's leading status row, and the sign-up list's
 * header, choice rules, fee total and paging. The layout and drag helpers drive views by hand,
 * measuring at a fixed 480 by 800 and sending synthetic touch sequences. The main looper is idled
 * around each layout so posted work runs. The @After hook clears MURP_Main_Service's static task
 * and activity lists, which screens built here fill.
 */
package telnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.activity.MURP_School_My_College_BM;
import telnera.ui.adapter.MURP_Interflow_Adapter;
import telnera.ui.adapter.MURP_School_My_College_BM_Adapter;
import telnera.ui.view.MURP_School_Notice_Pull;
import telnera.util.custom.MURP_Model_Group;

/**
 * The list rules the screens rest on: the pull view's states, and which list position holds which row.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@After
	public void reset() {
		MURP_Main_Service.allTask.clear();
		MURP_Main_Service.allActivity.clear();
	}

	private static void layout(View v) {
		// Idling before measuring lets pending adapter changes land; idling after lets work posted
		// during layout run before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drag(View v, float dy) {
		// All four events share one timestamp. The move to half the distance gives the view an
		// intermediate position, so a 600 drag passes y 310 and then 610.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}

	@Test
	public void pullAsksForRefreshAndEndForMoreOnceUntilAnswered() {
		Context context = RuntimeEnvironment.getApplication();
		final StringBuilder asked = new StringBuilder();
		MURP_School_Notice_Pull pull = new MURP_School_Notice_Pull(context, null);
		// The view needs a window for touch and layout, so it becomes the content of a bare
		// activity.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(pull);
		pull.setOnPullDownListener(new MURP_School_Notice_Pull.OnPullDownListener() {
			public void onRefresh() {
				asked.append("refresh ");
			}

			public void onMore() {
				asked.append("more ");
			}
		});
		// The list is mutable, so a row can be added later through the adapter.
		ArrayList<String> rows = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows);
		ListView list = pull.getListView();
		list.setAdapter(adapter);
		layout(pull);
		// the header is no list row: the notice screens index their rows by the raw position
		assertEquals("a", list.getItemAtPosition(0));

		drag(pull, 40); // too short: springs back
		assertEquals("", asked.toString());
		drag(pull, 600);
		drag(pull, 600); // already refreshing
		assertEquals("refresh ", asked.toString());
		// Ends the refresh so the load-more part starts from the idle state.
		pull.notifyDidRefresh();

		layout(pull); // the end is in view, but fetching more is off
		pull.enableAutoFetchMore(true, 1);
		// Two passes with fetching on still give only one ask, because the request stays open
		// until notifyDidMore.
		layout(pull);
		layout(pull);
		assertEquals("refresh more ", asked.toString());
		pull.notifyDidMore();
		layout(pull); // nothing came: no new ask
		assertEquals("refresh more ", asked.toString());
		// Only a data change that lengthens the list lets the end ask again.
		rows.add("d");
		adapter.notifyDataSetChanged();
		layout(pull);
		assertEquals("refresh more more ", asked.toString());
	}

	@Test
	public void interflowRowZeroIsTheConnectionRowAndRowKPlusOneIsConversationK() {
		Context context = RuntimeEnvironment.getApplication();
		ListView list = new ListView(context);
		MURP_Interflow_Adapter adapter = new MURP_Interflow_Adapter(context, list);
		// Two conversations go in, the first with 3 shown in its unread badge.
		adapter.addItem("12", "高数群", "明天交作业", "1", "30", "group", "3", "", "");
		adapter.addItem("1002", "李四", "你好", "0", "0", "personal", "0", "", "");
		// The count is one more than the number of conversations because of the status row.
		assertEquals(3, adapter.getCount());
		// no chat connection here: row 0 says so and is no conversation
		View status = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, status.findViewById(R.id.tv_1).getVisibility());
		assertNull(status.findViewById(R.id.groupName));

		View first = adapter.getView(1, null, list);
		assertEquals("高数群", ((TextView) first.findViewById(R.id.groupName)).getText().toString());
		assertEquals("3", ((TextView) first.findViewById(R.id.noread)).getText().toString());
		// getItem is not shifted by the status row: getItem(1) is the second conversation added,
		// while getView(1) shows the first.
		assertEquals("李四", ((MURP_Model_Group) adapter.getItem(1)).bname);
		// opening conversation 0 (position 1) clears its badge
		adapter.SetList(0);
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.noread).getVisibility());
	}

	private static HashMap<String, Object> project(String lid, String pay) {
		// Rows mirror MutualBMGet's output, including isSelect already set to false.
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("lid", lid);
		row.put("name", "项目" + lid);
		row.put("describe", "");
		row.put("pay", pay);
		row.put("isSelect", false);
		return row;
	}

	private static void tap(ListView list, int position) {
		layout(list);
		// The adapter position is turned into a child index by subtracting the first visible
		// position; laying out first makes sure the child exists.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void signUpListKeepsHeaderAndMoreRowsAndTotalsTheChosenFees() {
		MURP_School_My_College_BM screen = Robolectric.buildActivity(MURP_School_My_College_BM.class).setup().get();
		List<HashMap<String, Object>> page = new ArrayList<HashMap<String, Object>>();
		page.add(project("12", "30"));
		page.add(project("-12", "12.5"));
		page.add(project("7", "0"));
		screen.refresh(0, page);
		ListView list = screen.getListView();
		MURP_School_My_College_BM_Adapter adapter = (MURP_School_My_College_BM_Adapter) list.getAdapter();
		// Three projects give five positions: a header at 0, the projects at 1 to 3, and the more
		// row at 4.
		assertEquals(5, list.getCount());

		tap(list, 2); // attached item before its main item: refused
		assertEquals(0, adapter.alls.size());
		tap(list, 1);
		// With 12 chosen, its attached -12 may follow, and the total is 30 + 12.5 = 42.5.
		tap(list, 2);
		assertEquals("42.5", adapter.getSumPay().toString());
		tap(list, 1); // main item while its attached item is chosen: stays
		// Tapping -12 removes it, leaving only project 12 and a total of 30.
		tap(list, 2);
		assertEquals(Arrays.asList(page.get(0)), adapter.alls);
		assertEquals("30", adapter.getSumPay().toString());

		// Cleared so the task from the more row is the only one queued.
		MURP_Main_Service.allTask.clear();
		tap(list, 4); // the "more" row asks for page 2
		MURP_Task task = MURP_Main_Service.allTask.get(0);
		// The queued task has id 26 and asks for nowpage 2, one past the first page.
		assertEquals(26, task.getmURPTaskID());
		assertEquals(2, task.getmURPTaskParam().get("nowpage"));
		screen.refresh(0, new ArrayList<HashMap<String, Object>>(Arrays.asList(project("8", "5"))));
		// The new row is appended, not swapped in: four projects plus the header and the more row
		// make 6.
		assertEquals(6, list.getCount());
	}
}
