/*
 * Shows MediaStore video search results in one fixed row layout, each with its title and a
 * thumbnail loaded from the file path. bindView and getDropDownView both go through the private
 * getView. That method reads TITLE and DATA from the cursor at its current position and fills the
 * row.
 */
package glorious.maxhd.videoplayer.mx_adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_app.MyApp;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter
{
	/**
	 * The same layout is used for the super constructor, for newView and for drop-down rows.
	 */
	private static int sLayout = R.layout.row_search_video;
	protected LayoutInflater mInflater;
	protected Context ctx;
	private final MyImageUtil mMyImageUtil;

	public SearchCursorAdapter(Context context, Cursor c, String[] uiBindFrom, int[] uiBindTo)
	{
		super(context, sLayout, c, uiBindFrom, uiBindTo, 0);
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		final View view = mInflater.inflate(sLayout, null);

		return view;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor)
	{
		super.bindView(row, context, cursor);
		// The super call binds the uiBindFrom columns first, and getView then sets the title and
		// thumbnail on top of them.
		getView(row, cursor);
	}

	/**
	 * The cursor must already be on the wanted row. The row passed in is filled and returned.
	 */
	private View getView(View row, Cursor cursor)
	{
		final TextView title = (TextView) row.findViewById(R.id.title);
		final ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
		
		final String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		final String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		// Set the image to null so we don't show the previously cached
		// image
		title.setText(name);
		image.setImageBitmap(null);
		mMyImageUtil.loadImageLocalVideo(trackPath, image);

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// getItem moves the cursor to position and returns it, so getView reads the right row. A
		// new row is inflated on every call, and convertView is not reused.
		return getView(mInflater.inflate(sLayout, parent, false), (Cursor) getItem(position));
	}
}
