package telnera.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.ui.R;

/**
 * 对话中的消息（群组与私信）：自己发的在右（发送中转圈，bstate -1；发送失败标出，bstate -2），
 * 别人发的在左，带发送人与头像（私信时为对方的头像）。行的键：sendumcid, sendname, messagecontent, sendtime, bstate
 */
public class MURP_Interflow_Conversation_Adapter extends BaseAdapter {

	private final Context context;
	private final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private Drawable avatar;

	public MURP_Interflow_Conversation_Adapter(Context context) {
		this.context = context;
	}

	/** 换成这些消息（第1页） */
	public void setList(List<HashMap<String, Object>> list) {
		rows.clear();
		rows.addAll(list);
		notifyDataSetChanged();
	}

	/** 更早的一页放在前面 */
	public void addOlder(List<HashMap<String, Object>> list) {
		rows.addAll(0, list);
		notifyDataSetChanged();
	}

	public void setAvatar(Drawable avatar) {
		this.avatar = avatar;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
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
		return MURP_Main_Service.umcid.toString().equals(rows.get(position).get("sendumcid").toString()) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> row = rows.get(position);
		String time = row.get("sendtime").toString();
		if (getItemViewType(position) == 0) {
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.murp_interflow_conversation_send_own, parent, false);
			String state = row.get("bstate").toString();
			((TextView) convertView.findViewById(R.id.murp_interflow_conversation_send_own_time))
					.setText(state.equals("-2") ? time + " 发送失败" : time);
			((TextView) convertView.findViewById(R.id.murp_interflow_conversation_send_own_content)).setText(row.get("messagecontent").toString());
			convertView.findViewById(R.id.murp_interflow_conversation_send_own_progressBar)
					.setVisibility(state.equals("-1") ? View.VISIBLE : View.GONE);
		} else {
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.murp_interflow_conversation_send_other, parent, false);
			((TextView) convertView.findViewById(R.id.murp_interflow_conversation_send_other_time)).setText(time + " " + row.get("sendname"));
			((TextView) convertView.findViewById(R.id.murp_interflow_conversation_send_other_content)).setText(row.get("messagecontent").toString());
			ImageView picture = (ImageView) convertView.findViewById(R.id.murp_interflow_conversation_send_other_avatar);
			if (avatar != null)
				picture.setImageDrawable(avatar);
			else
				picture.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}
}
