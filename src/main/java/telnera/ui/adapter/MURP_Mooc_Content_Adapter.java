/*
 * Lists content entries, each row showing the author name above the body text. addItem and clean
 * change only the model list. Row views and holders are built lazily in getView and kept in two
 * vectors that share indices and are never cleared, so after clean a position reuses its old row
 * with new text.
 */
package telnera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

import telnera.ui.R;
import telnera.util.custom.MURP_Model_Mooc_Content;

/**
 * Adapter for content rows. Each row is inflated the first time its position (or a later one) is
 * requested, then cached and reused.
 */
public class MURP_Mooc_Content_Adapter extends BaseAdapter
{

	private Vector<MURP_Model_Mooc_Content> mModels = new Vector<MURP_Model_Mooc_Content>();
	private Vector<View> view = new Vector<View>();
	private Vector<ViewHolder> viewHolder = new Vector<ViewHolder>();
	private Context context;

	public MURP_Mooc_Content_Adapter(Context _cotext)
	{
		context = _cotext;
	}

	public void addItem(String body, String author_username, String created_at)
	{
		MURP_Model_Mooc_Content model = new MURP_Model_Mooc_Content();
		model.body = body;
		model.author_username = author_username;
		model.created_at = created_at;
		// Only the model is stored here; its row is created on the first getView call that reaches
		// this index.
		mModels.add(model);
	}

	public void clean()
	{
		mModels.clear();
	}

	@Override
	public int getCount()
	{
		return mModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (position >= getCount())
		{
			return null;
		}
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A position past the data is clamped to the last model; e.g. with 3 models, position 5
		// shows model 2.
		if (position >= mModels.size())
		{
			position = mModels.size() - 1;
		}
		MURP_Model_Mooc_Content model = mModels.get(position);

		ViewHolder vh;
		// Rows are appended at index view.size() up to position, so the lookup below finds this
		// position's row whichever position is asked for first.
		while (position >= view.size())
		{
			// E.g. with 2 cached rows and position 4 requested, rows 2, 3 and 4 are inflated in
			// this one call.
			vh = new ViewHolder();
			View statusView = LayoutInflater.from(this.context).inflate(
					R.layout.murp_mooc_content_item, null);
			view.add(statusView);
			vh.murp_mooc_content_item_name = (TextView) statusView
					.findViewById(R.id.murp_mooc_content_item_name);
			vh.murp_mooc_content_item_text = (TextView) statusView
					.findViewById(R.id.murp_mooc_content_item_text);
			viewHolder.add(vh);
		}

		View statusView = view.elementAt(position);
		vh = viewHolder.elementAt(position);
		// Text is rebound on every call, since a cached row may still show an earlier model's data
		// after clean.
		vh.murp_mooc_content_item_name.setText(model.author_username);
		vh.murp_mooc_content_item_text.setText(model.body);
		return statusView;
	}

	private static class ViewHolder
	{
		TextView murp_mooc_content_item_name;
		TextView murp_mooc_content_item_text;
	}
}
