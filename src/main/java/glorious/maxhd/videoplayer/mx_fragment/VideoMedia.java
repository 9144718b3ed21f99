/*
 * Base for lists of media store videos. onCreateView inflates the subclass's layout and binds a
 * VideoAdapter to the view with id R.id.grid. It then restarts the loader, and DBFragment hands
 * the loader's cursor to the adapter. A tap passes the row's cursor and position to playVideos.
 */
package glorious.maxhd.videoplayer.mx_fragment;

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

/**
 * Media store videos in the current layout mode; subclasses give the query.
 */
public abstract class VideoMedia extends DBFragment {
	/**
	 * One id shared by every subclass, so restartLoader replaces whatever list the previous
	 * fragment had loaded.
	 */
	protected static int LOADER_ID = "VideoMedia".hashCode();
	protected AbsListView grid;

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
		adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
		// restartLoader rather than initLoader, so a new fragment runs its own query instead of
		// receiving the cursor that an earlier fragment loaded under the same id.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Adapter items are the cursor, already moved to the tapped row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				playVideos(getActivity(), cursor, position, true);
			}
		});
	}
}
