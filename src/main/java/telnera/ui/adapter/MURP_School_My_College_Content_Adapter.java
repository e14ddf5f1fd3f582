package telnera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.ui.R;

/**
 * A query's result, one row per label and value (keys left and right); alls holds the rows.
 */
public class MURP_School_My_College_Content_Adapter extends BaseAdapter {

	public List<HashMap<String, Object>> alls = new ArrayList<HashMap<String, Object>>();
	private Context context;

	public MURP_School_My_College_Content_Adapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;
		alls.addAll(data);
	}

	public void DelAllData() {
		alls.clear();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.murp_school_my_college_content_adapter, parent, false);
		}
		HashMap<String, Object> row = alls.get(position);
		((TextView) convertView.findViewById(R.id.schoolcontent_left_item)).setText(String.valueOf(row.get("left")));
		((TextView) convertView.findViewById(R.id.schoolcontent_right_item)).setText(String.valueOf(row.get("right")));
		return convertView;
	}
}
