/*
 * Recently viewed list: ids stored in the app's last-view table are read synchronously and joined
 * into an SQL IN clause. A CursorLoader then fetches the matching rows from the external video
 * media store. Rows show in a list or grid chosen by getLayout, and a click hands the adapter's
 * cursor to playVideos.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_adapter.VideoAdapter;
import glorious.maxhd.videoplayer.mx_database.MyProvider;

public class MainLastView extends DBFragment {
	/**
	 * Static and the same on each use, so each restartLoader call replaces the earlier loader.
	 */
	protected static int LOADER_ID =  "MainLastView".hashCode();
	protected AbsListView grid;

	/**
	 * Empty public constructor, which the system needs to recreate the fragment.
	 */
	public MainLastView() {}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	@SuppressWarnings("deprecation")
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
		// The adapter starts with a null cursor; rows appear once the loader delivers one.
		adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
		// Restarted every time, so the list never reuses an earlier cursor.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Passes false, so playing from this list writes no new last-view entry.
				playVideos(getActivity(), cursor, position, false);
			}
		});
	}

	/**
	 * Subclasses can override this to run under a separate loader id.
	 */
	protected int getLoaderId() {
		return LOADER_ID;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		StringBuilder sb = new StringBuilder();
		// Runs on the calling thread before the loader is built. The sort key is taken from the
		// audio columns but is only the "date_added" column name.
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor.getColumnIndex("track_id"));
				sb.append(name);
				// Commas go only between items, so ids 12, 7 and 30 give "12,7,30".
				if (!cursor.isLast()) {
					sb.append(",");
				}
			} while (cursor.moveToNext());
			}
		if (cursor != null) {
			cursor.close();
		}
		String ids = sb.toString();
		@SuppressWarnings("deprecation")
		String where = MediaStore.Video.VideoColumns._ID + " IN (" + ids + ")";
		// No sort order is passed, so the rows come back in the provider's default order, not in
		// last-view order.
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null, null);
	}
}
