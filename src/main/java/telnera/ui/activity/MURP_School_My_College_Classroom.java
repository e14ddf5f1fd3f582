/*
 * Offers six fixed study-classroom time slots and opens MURP_School_My_College_Content for the
 * slot tapped. init builds the rows with a SimpleAdapter. onListItemClick maps the tapped position
 * to a click-count key, a keyword and a title, and the content screen reads the keyword and title
 * back from the Intent extras. No request is sent from here, so refresh does nothing.
 */
package telnera.ui.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.db.MURP_Click_Sum;
import telnera.logic.MURP_Main_Service;
import telnera.ui.R;

public class MURP_School_My_College_Classroom extends ListActivity implements IMurpActivity {

	private Button btback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_school_my_college_classroom_layout);
		init();
		MURP_Main_Service.allActivity.add(MURP_School_My_College_Classroom.this);
		btback = (Button) this.findViewById(R.id.clwidget89);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MURP_School_My_College_Classroom.this.finish();
			}
		});
	}

	/**
	 * Positions follow the row order built in init, so reordering one list without the other sends
	 * the wrong keyword. With six rows, only positions 0 to 5 can arrive.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(MURP_School_My_College_Classroom.this,
				MURP_School_My_College_Content.class);
		switch (position) {
		case 0:
			// Each case records the click under its own key through MURP_Click_Sum before the next
			// screen starts.
			MURP_Click_Sum.Insert_Click("s_school_classroomnextlesoon",
					MURP_School_My_College_Classroom.this);
			// The content screen sends "keyword" in its request and shows "title" in its header.
			intent.putExtra("keyword", "ClassroomNextlesoon");
			intent.putExtra("title", "下节自习教室");
			break;
		case 1:
			MURP_Click_Sum.Insert_Click("s_school_classroomday", MURP_School_My_College_Classroom.this);
			intent.putExtra("keyword", "ClassroomDay");
			intent.putExtra("title", "全天自习教室");
			break;
		case 2:
			MURP_Click_Sum.Insert_Click("s_school_classroommorning",
					MURP_School_My_College_Classroom.this);
			intent.putExtra("keyword", "ClassroomMorning");
			intent.putExtra("title", "上午自习教室");
			break;
		case 3:
			MURP_Click_Sum.Insert_Click("s_school_classroomafternoon",
					MURP_School_My_College_Classroom.this);
			intent.putExtra("keyword", "ClassroomAfternoon");
			intent.putExtra("title", "下午自习教室");
			break;
		case 4:
			MURP_Click_Sum.Insert_Click("s_school_classroomnight", MURP_School_My_College_Classroom.this);
			intent.putExtra("keyword", "ClassroomNight");
			intent.putExtra("title", "晚上自习教室");
			break;
		case 5:
			MURP_Click_Sum
					.Insert_Click("s_school_classroomnextday", MURP_School_My_College_Classroom.this);
			intent.putExtra("keyword", "ClassroomNextday");
			intent.putExtra("title", "明天自习教室");
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(MURP_School_My_College_Classroom.this);
		this.finish();
	}

	@Override
	public void init() {
		// Each row is a one-entry map, and the SimpleAdapter below binds its "name" value to the
		// classroomless text view.
		List<HashMap<String, String>> myGroup = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "下节自习教室");
		myGroup.add(map);
		// A fresh map is made for every row. Reusing one instance would make all six rows show the
		// last name put in it.
		map = new HashMap<String, String>();
		map.put("name", "全天自习教室");
		myGroup.add(map);
		map = new HashMap<String, String>();
		map.put("name", "上午自习教室");
		myGroup.add(map);
		map = new HashMap<String, String>();
		map.put("name", "下午自习教室");
		myGroup.add(map);
		map = new HashMap<String, String>();
		map.put("name", "晚上自习教室");
		myGroup.add(map);
		map = new HashMap<String, String>();
		map.put("name", "明天自习教室");
		myGroup.add(map);
		ListAdapter adapter = new SimpleAdapter(MURP_School_My_College_Classroom.this,
				myGroup, R.layout.murp_school_my_college_classroom_one,
				new String[] { "name" }, new int[] { R.id.classroomless });
		setListAdapter(adapter);
	}

	/**
	 * Left empty because this screen posts no MURP_Task, so it has no result to show.
	 */
	@Override
	public void refresh(Object... param) {

	}

}
