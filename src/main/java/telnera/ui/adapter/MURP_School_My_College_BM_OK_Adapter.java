package telnera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import telnera.ui.R;

/**
 * Projects already signed up for: list position 0 is the header row, project k sits at position
 * k + 1. A row holds name, describe and pay (number text).
 */
public class MURP_School_My_College_BM_OK_Adapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> data;
	private String headerText;

	public MURP_School_My_College_BM_OK_Adapter(Context context, List<HashMap<String, Object>> data, String headerText) {
		this.context = context;
		this.data = data;
		this.headerText = headerText;
	}

	@Override
	public int getCount() {
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? headerText : data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (position == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_list_item_top, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_top_title)).setText(headerText);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.murp_school_my_college_bm_ok, parent, false);
		}
		HashMap<String, Object> row = data.get(position - 1);
		((TextView) convertView.findViewById(R.id.obmname)).setText(String.valueOf(row.get("name")));
		((TextView) convertView.findViewById(R.id.obmdescribe)).setText(String.valueOf(row.get("describe")));
		((TextView) convertView.findViewById(R.id.obmpay)).setText("费用：" + row.get("pay") + "元");
		return convertView;
	}
}
