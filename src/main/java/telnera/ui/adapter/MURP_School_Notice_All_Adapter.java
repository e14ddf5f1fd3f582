package telnera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.ui.R;
import telnera.util.custom.Custom_String;

/**
 * School notices, notice k at list position k (alls.get(position) is the row shown there). A row
 * holds conid, type (1 notify, 2 survey, 3 vote, 4 lecture, 5 exercise), title, sendname, sendtime
 * and state (0 unread, 1 read), numbers as Integer or text.
 */
public class MURP_School_Notice_All_Adapter extends BaseAdapter {

	private static final String[] CATEGORY = { "", "通知", "问卷", "投票", "讲座", "练习" };
	private static final int[] PICTURE = { 0, R.drawable.notify_item, R.drawable.survey_item, R.drawable.vote_item,
			R.drawable.lecture_item, R.drawable.today_item_exercise };

	public List<HashMap<String, Object>> alls = new ArrayList<HashMap<String, Object>>();
	private Context context;

	public MURP_School_Notice_All_Adapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;
		alls.addAll(data);
	}

	public void addMoreData(List<HashMap<String, Object>> list) {
		alls.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.murp_school_my_college_today_item, parent, false);
		}
		HashMap<String, Object> row = alls.get(position);
		int type = Custom_String.NullToNumber(String.valueOf(row.get("type")));
		if (type < 1 || type >= CATEGORY.length) {
			type = 1;
		}
		((ImageView) convertView.findViewById(R.id.today_item_Image)).setImageResource(PICTURE[type]);
		((TextView) convertView.findViewById(R.id.today_title)).setText(String.valueOf(row.get("title")));
		((TextView) convertView.findViewById(R.id.today_content_item)).setText("[" + CATEGORY[type] + "] " + row.get("sendname"));
		((TextView) convertView.findViewById(R.id.today_number_item)).setText(String.valueOf(row.get("sendtime")));
		boolean unread = Custom_String.NullToNumber(String.valueOf(row.get("state"))) == 0;
		convertView.findViewById(R.id.today_now_item).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
