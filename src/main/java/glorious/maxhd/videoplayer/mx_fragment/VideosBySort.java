/*
 * Loads every external media store video, with no filter, sorted by the order picked through
 * newInstance.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Every video, in the order of the chosen entry of R.array.entries_sort.
 */
public class VideosBySort extends VideoMedia {
	/**
	 * Indexed by the chosen position: 0 is newest added first, 1 is title ignoring case, 2 is
	 * longest first and 3 is largest first. The order must match the entries of
	 * R.array.entries_sort.
	 */
	@SuppressWarnings("deprecation")
	private static final String[] SORT_ORDERS = {
		MediaStore.Video.Media.DATE_ADDED + " DESC",
		MediaStore.Video.Media.TITLE + " COLLATE NOCASE",
		MediaStore.Video.Media.DURATION + " DESC",
		MediaStore.Video.Media.SIZE + " DESC" };

	public static VideosBySort newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("EXTRA_POSITION", position);
		VideosBySort fragment = new VideosBySort();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		String order = SORT_ORDERS[getArguments().getInt("EXTRA_POSITION")];
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, order);
	}
}
