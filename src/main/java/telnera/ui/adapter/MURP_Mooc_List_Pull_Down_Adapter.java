package telnera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telnera.ui.R;

/**
 * The choices of a title drop-down, one text row each; getItem gives the choice's text.
 */
public class MURP_Mooc_List_Pull_Down_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public MURP_Mooc_List_Pull_Down_Adapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myspinner_dropdown_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
