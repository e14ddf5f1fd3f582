package telnera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.ui.R;

/**
 * Projects to sign up for. List position 0 is the header row, the last position the "more" row
 * (the screen loads the next page on it), and project k sits at position k + 1, while getItem(k)
 * and delData(k, ...) take the project's own index k. A project row holds lid (String, "-N" for an
 * item attached to main item N), name, describe, pay (number text) and isSelect (Boolean or its
 * text); the selected ones are kept in alls.
 */
public class MURP_School_My_College_BM_Adapter extends BaseAdapter {

	/** The selected projects, in the order they were chosen. */
	public List<HashMap<String, Object>> alls = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private String headerText;

	public MURP_School_My_College_BM_Adapter(Context context, List<HashMap<String, Object>> data, String headerText) {
		this.context = context;
		this.headerText = headerText;
		addMoreData(data);
	}

	private static boolean isSelect(HashMap<String, Object> row) {
		return Boolean.parseBoolean(String.valueOf(row.get("isSelect")));
	}

	/** Puts back project dataIndex with its new isSelect, and keeps alls to match. */
	public void delData(int dataIndex, HashMap<String, Object> box) {
		data.set(dataIndex, box);
		alls.remove(box);
		if (isSelect(box)) {
			alls.add(box);
		}
		notifyDataSetChanged();
	}

	/** The fees of the selected projects added up, as number text. */
	public Object getSumPay() {
		BigDecimal sum = BigDecimal.ZERO;
		for (HashMap<String, Object> row : alls) {
			sum = sum.add(new BigDecimal(row.get("pay").toString().trim()));
		}
		return sum.toPlainString();
	}

	public void addMoreData(List<HashMap<String, Object>> list) {
		for (HashMap<String, Object> row : list) {
			data.add(row);
			if (isSelect(row)) {
				alls.add(row);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size() + 2;
	}

	/** The project with index dataIndex (list position dataIndex + 1). */
	@Override
	public Object getItem(int dataIndex) {
		if (dataIndex < 0 || dataIndex >= data.size()) {
			return null;
		}
		return data.get(dataIndex);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : position == getCount() - 1 ? 2 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_list_item_top, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_top_title)).setText(headerText);
			return convertView;
		case 2:
			return convertView != null ? convertView : inflater.inflate(R.layout.custom_list_item_more, parent, false);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.murp_school_my_college_bm, parent, false);
		}
		HashMap<String, Object> row = data.get(position - 1);
		((TextView) convertView.findViewById(R.id.BMname)).setText(String.valueOf(row.get("name")));
		((TextView) convertView.findViewById(R.id.BMdescribe)).setText(String.valueOf(row.get("describe")));
		((TextView) convertView.findViewById(R.id.BMPay)).setText("费用：" + row.get("pay") + "元");
		((CheckBox) convertView.findViewById(R.id.BMmultiple_checkbox)).setChecked(isSelect(row));
		return convertView;
	}
}
