package telnera.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MURP_School_Notice_All_Adapter extends BaseAdapter {

	public List<HashMap<String, Object>> alls = new ArrayList<HashMap<String, Object>>();

	public void addMoreData(List<HashMap<String, Object>> list) {
	}

	public MURP_School_Notice_All_Adapter(Context context, List<HashMap<String, Object>> data) {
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
