/*
 * Shows cursor rows in a drag-sortable list and keeps dragModels, a list of the rows' "_id" values
 * in the order the user has arranged them. The constructor copies every id from the cursor once.
 * drop reorders that list in step with the base adapter, and getDragModel hands out the live list
 * so a caller can read the final order. getView fills each row's title from "track_name" and its
 * thumbnail from the "stream" path.
 */
package glorious.maxhd.videoplayer.mx_adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter
{
	private static final String TAG = "DragListAdapter";
	private Context ctx;
	protected LayoutInflater mInflater;
	private MyImageUtil mMyImageUtil;
	private int mLayoutId;

	/**
	 * Holds the ids in display order, so index i is the id of the row currently shown at position
	 * i.
	 */
	final LinkedList<String> dragModels = new LinkedList<String>();

	public DragListAdapter(Context context, int layoutId, Cursor c, String[] cols, int[] ids, int flags)
	{
		super(context, layoutId, c, cols, ids, flags);
		
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		
		// The cursor must not be null. An empty cursor leaves the list empty, and the loop leaves
		// the cursor past its last row.
		if (c.moveToFirst())
		{
			do
			{
				dragModels.add(c.getString(c.getColumnIndex("_id")));
			} while (c.moveToNext());
		}
	}

	/**
	 * Returns the same list object, so later drops also change what the caller holds.
	 */
	public LinkedList<String> getDragModel()
	{
		return dragModels;
	}
	
	@Override
	public void drop(int from, int to)
	{
		// The base adapter reorders its rows first, and the id list below is then moved the same
		// way so both orders match.
		super.drop(from, to);
		Log.i("drop old", dragModels.toString());
		// The entry is removed, then inserted at the target index: with [a, b, c, d], drop(0, 2)
		// gives [b, c, d] and then [b, c, a, d].
		final String dm = dragModels.remove(from);
		dragModels.add(to, dm);
		Log.i("drop new", dragModels.toString());
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (row == null)
		{
			row = mInflater.inflate(mLayoutId, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) row.findViewById(R.id.title);
			viewHolder.image = (ImageView) row.findViewById(R.id.image);

			row.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) row.getTag();
		}

		Cursor cursor = (Cursor) getItem(position);

		// Concatenating with "" turns a null name into the text "null" rather than passing null to
		// setText.
		String trackName = "" + cursor.getString(cursor.getColumnIndex("track_name"));
		String stream = cursor.getString(cursor.getColumnIndex("stream"));

		viewHolder.title.setText(trackName);
		mMyImageUtil.loadImageLocalVideo("" + stream, viewHolder.image);
		return row;
	}

	private static class ViewHolder
	{
		private TextView title;
		private ImageView image;
	}
}
