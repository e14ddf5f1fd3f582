/*
 * Shows group members in a ListView, building each member's row in addItem and keeping models, row
 * views and holders in three vectors that share indices. A row shows its catalog letter only where
 * the initial changes from the previous member's. getView returns the prebuilt row and requests
 * the member's picture from Custom_Sync_Image_Loader with the position as key; the listener finds
 * the row by that position tag and sets the image or a default avatar. Scrolling calls lock() on
 * the loader, and going idle passes the visible range to setLoadLimit before calling unlock().
 */
package telnera.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Vector;

import telnera.ui.R;
import telnera.util.custom.Custom_String;
import telnera.util.custom.Custom_Sync_Image_Loader;
import telnera.util.custom.MURP_Model_Member;

public class MURP_Interflow_From_Group_Member_Adapter extends BaseAdapter implements SectionIndexer
{

	private Vector<MURP_Model_Member> mModels = new Vector<MURP_Model_Member>();
	private Vector<View> view = new Vector<View>();
	private Vector<ViewHolder> viewHolder = new Vector<ViewHolder>();
	private Context context;
	/**
	 * t is the position passed in getView; findViewWithTag matches it against the Integer tags set
	 * in addItem and returns null for rows not currently attached to the list, so results for
	 * those rows are dropped.
	 */
	Custom_Sync_Image_Loader.OnImageLoadListener imageLoadListener = new Custom_Sync_Image_Loader.OnImageLoadListener()
	{

		@Override
		public void onImageLoad(Integer t, Drawable drawable)
		{
			if (drawable == null)
			{
				Custom_String.saveString("列表", " drawable = null", "\n ");
			}
			else
			{
				try
				{
					View view = mListView.findViewWithTag(t);
					if (view != null)
					{
						ImageView iv = (ImageView) view
								.findViewById(R.id.grouppic);
						iv.setImageDrawable(drawable);
					}
				}
				catch (Exception e)
				{
					// Errors while finding or updating the row are logged here instead of being
					// thrown back to the loader.
					Custom_String.saveString("列表",
							" imageLoadListener = ", e.toString() + "\n ");
				}
			}

		}

		@Override
		public void onError(Integer t)
		{
			// Falls back to default_avatar, but only when the row is still attached.
			View view = mListView.findViewWithTag(t);
			if (view != null)
			{
				ImageView iv = (ImageView) view.findViewById(R.id.grouppic);
				iv.setImageResource(R.drawable.default_avatar);
			}
		}
	};
	private Custom_Sync_Image_Loader syncImageLoader;
	private ListView mListView;

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				// Both moving states lock the loader; loadImage unlocks it once the list is idle
				// again.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
		}
	};

	public MURP_Interflow_From_Group_Member_Adapter(Context _cotext,
			ListView listView)
	{
		context = _cotext;
		syncImageLoader = new Custom_Sync_Image_Loader();
		mListView = listView;
		mListView.setOnScrollListener(onScrollListener);
	}

	public void addItem(String id, String bid, String umcid, String bname,
			String intr, String filepath, String initial)
	{
		MURP_Model_Member model = new MURP_Model_Member();
		model.id = id;
		model.bid = bid;
		model.umcid = umcid;
		model.bname = bname;
		model.intr = intr;
		model.filepath = filepath;
		model.initial = initial;

		mModels.add(model);
		ViewHolder vh = new ViewHolder();
		View statusView = LayoutInflater.from(this.context).inflate(
				R.layout.murp_interflow_group_item, null);
		// viewHolder.size() is the new row's index here, which is the same key getView later
		// passes to the loader.
		statusView.setTag(viewHolder.size());
		view.add(statusView);

		vh.tvLetter = (TextView) statusView.findViewById(R.id.catalog);
		if (viewHolder.size() == 0)
		{
			vh.tvLetter.setVisibility(View.VISIBLE);
			vh.tvLetter.setText(model.initial);
		}
		else
		{
			// mModels already holds the new model, so this index is the previous member; e.g.
			// initials A, A, B show the letter on rows 0 and 2 only.
			String lastCatalog = mModels.get(viewHolder.size() - 1).initial;
			if (model.initial.equals(lastCatalog))
			{
				vh.tvLetter.setVisibility(View.GONE);
			}
			else
			{
				vh.tvLetter.setVisibility(View.VISIBLE);
				vh.tvLetter.setText(model.initial);
			}
		}

		vh.groupName = (TextView) statusView
				.findViewById(R.id.groupName);
		vh.groupIntr = (TextView) statusView
				.findViewById(R.id.groupIntr);
		vh.groupName.setText(model.bname);
		vh.groupIntr.setText(model.intr);
		viewHolder.add(vh);
	}

	public void clean()
	{
		mModels.clear();
		viewHolder.removeAllElements();
		view.removeAllElements();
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
		MURP_Model_Member model = mModels.get(position);
		// convertView is ignored; each position returns its own row built in addItem.
		View statusView = view.elementAt(position);
		syncImageLoader.loadImage(position, model.filepath, model.umcid
				+ ".jpg", imageLoadListener, 1, false);
		return statusView;
	}

	public void loadImage()
	{
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		// end is clamped to the last member; e.g. 5 members and a last visible position of 6 give
		// end 4.
		if (end >= getCount())
		{
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

	private static class ViewHolder
	{
		TextView groupName;
		TextView groupIntr;
		TextView tvLetter;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}

	@Override
	public int getPositionForSection(int section)
	{

		// the '!' section always maps to the top of the list
		if (section == '!')
		{
			return 0;
		}
		else
		{
			// Returns the first member whose upper-cased initial starts with the section
			// character, else -1; e.g. section 'B' over initials a, b, b returns 1.
			for (int i = 0; i < getCount(); i++)
			{
				MURP_Model_Member model = mModels.get(i);
				String initial = model.initial;
				char first = initial.toUpperCase().charAt(0);
				if (first == section)
				{
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}
}
