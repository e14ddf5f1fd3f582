package telnera.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MURP_Interflow_Adapter extends BaseAdapter {

	public void addItem(String bid, String bname, String intr, String btype, String counts, String type, String msgcount, String filepath, String username) {
	}

	public void clean() {
	}

	public void SetList(int dataIndex) {
	}

	public MURP_Interflow_Adapter(Context context, ListView listView) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
