/*
 * Title search page. newInstance puts the query in the arguments, onCreate reads it, and initList
 * restarts the loader under this class's own id. getCursorLoader builds a LIKE filter on the
 * external video media store. Clicking a result plays it through playVideos and also records it in
 * the last-view list.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_adapter.VideoAdapter;

public class SearchMedia extends VideoMedia {
	/**
	 * Own id, so the search loader does not collide with other lists sharing the activity's loader
	 * manager.
	 */
	protected static int LOADER_ID =  "SearchMedia".hashCode();
	private String mQuery;
	private int mOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}
	public static SearchMedia newInstance(String query) {
		Bundle args = new Bundle();
		args.putString("EXTRA_QUERY", query);
		SearchMedia fragment = new SearchMedia();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments mQuery stays null, which getCursorLoader treats as no filter.
		if (args != null) {
			mQuery = args.getString("EXTRA_QUERY");
		}
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
		adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
		// Restarting instead of calling initLoader makes each new view run the query again rather
		// than reuse an earlier result.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Passes true, so each played search result is also added to the last-view list.
				playVideos(getActivity(), cursor, position, true);
			}
		});
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		String selection = null;
		String[] selArg = null;
		// Wraps the query in % wildcards, so "cat" matches any title containing "cat", such as
		// "Concatenate"; a null or empty query lists all videos.
		if (! TextUtils.isEmpty(mQuery)) {
			selection = MediaStore.Video.Media.TITLE + " like ?";
			selArg = new String[] { "%"+mQuery+"%" };
		}
		// Logs the query and the resulting selection, which prints as "null" when there is no
		// filter.
		Log.i("getCursorLoader", "" + mQuery);
		Log.i("getCursorLoader", selection+"");
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
	}
}
