package telnera.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import telnera.communication.Constants;
import telnera.ui.R;
import telnera.util.custom.Custom_String;
import telnera.util.custom.Custom_Sync_Image_Loader;
import telnera.util.custom.MURP_Model_Group;
import telnera.util.custom.MURP_Net_State;

/**
 * Conversation rows of MURP_Interflow. List position 0 is the connection-state row (shown only
 * while there is no network or no chat connection; tapping it is the screen's reconnect), so
 * conversation k sits at position k + 1, while getItem(k) and SetList(k) take the conversation's
 * own index k. Pictures load lazily; a row carries its conversation index as its tag.
 */
public class MURP_Interflow_Adapter extends BaseAdapter {

	private Vector<MURP_Model_Group> mModels = new Vector<MURP_Model_Group>();
	private Context context;
	private ListView mListView;
	private Custom_Sync_Image_Loader syncImageLoader = new Custom_Sync_Image_Loader();
	Custom_Sync_Image_Loader.OnImageLoadListener imageLoadListener = new Custom_Sync_Image_Loader.OnImageLoadListener() {

		public void onImageLoad(Integer t, Drawable drawable) {
			View view = mListView.findViewWithTag(t);
			if (view != null && drawable != null) {
				((ImageView) view.findViewById(R.id.grouppic)).setImageDrawable(drawable);
			}
		}

		public void onError(Integer t) {
		}
	};

	public MURP_Interflow_Adapter(Context context, ListView listView) {
		this.context = context;
		mListView = listView;
	}

	public void addItem(String bid, String bname, String intr, String btype, String counts, String type, String msgcount, String filepath, String username) {
		MURP_Model_Group model = new MURP_Model_Group();
		model.bid = bid;
		model.bname = bname;
		model.intr = intr;
		model.btype = btype;
		model.counts = counts;
		model.type = type;
		model.msgcount = msgcount;
		model.filepath = filepath;
		model.username = username;
		mModels.add(model);
	}

	public void clean() {
		mModels.clear();
	}

	/** The conversation at dataIndex has been opened: its unread badge goes. */
	public void SetList(int dataIndex) {
		mModels.get(dataIndex).msgcount = "0";
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size() + 1;
	}

	/** The conversation with index dataIndex (list position dataIndex + 1). */
	@Override
	public Object getItem(int dataIndex) {
		if (dataIndex < 0 || dataIndex >= mModels.size()) {
			return null;
		}
		return mModels.get(dataIndex);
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
		if (position == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.murp_interflow_adapter_error, parent, false);
			}
			String state = null;
			if (!MURP_Net_State.checkNet(context)) {
				state = "网络连接不可用，点击设置网络";
			} else if (Constants.xmppManager == null || !Constants.xmppManager.isConnected()) {
				state = "连接已断开，点击重新连接";
			}
			((TextView) convertView.findViewById(R.id.tv_1)).setText(state);
			// connected: the row stays, with nothing to show
			int shown = state == null ? View.GONE : View.VISIBLE;
			convertView.findViewById(R.id.tv_1).setVisibility(shown);
			convertView.findViewById(R.id.groupinterflowImage_error).setVisibility(shown);
			return convertView;
		}
		int index = position - 1;
		MURP_Model_Group model = mModels.get(index);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.murp_interflow_group_item, parent, false);
		}
		convertView.setTag(index);
		((TextView) convertView.findViewById(R.id.groupName)).setText(model.bname);
		((TextView) convertView.findViewById(R.id.groupIntr)).setText(model.intr);
		TextView noread = (TextView) convertView.findViewById(R.id.noread);
		int unread = Custom_String.NullToNumber(model.msgcount);
		noread.setText(String.valueOf(unread));
		noread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		((ImageView) convertView.findViewById(R.id.grouppic)).setImageResource(R.drawable.default_avatar);
		syncImageLoader.loadImage(index, model.filepath, model.bid + ".jpg", imageLoadListener, 1, true);
		return convertView;
	}
}
