/*
 * Video list filtered by media store bucket display name, where the "All" label means no filter;
 * the name arrives through the arguments bundle set by newInstance.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import glorious.maxhd.videoplayer.R;

public class MediaByCategory extends VideoMedia {
	private String mCategoryId;
	private String mAllString;

	public static MediaByCategory newInstance(String bucketId) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", bucketId);
		MediaByCategory fragment = new MediaByCategory();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Get current category (bucket display name)
		mCategoryId = getArguments().getString("EXTRA_ID");
		// Both fields are set before super.onCreate runs.
		mAllString = getString(R.string.all);
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		String selection = null;
		String[] selArg = null;
		// "All" gives a null selection, so every external video is listed; any other name, e.g.
		// "Camera", gives BUCKET_DISPLAY_NAME = ? with "Camera" bound as the argument.
		if (!mAllString.equals(mCategoryId)) { // if not All(in selection) - personal folder selected
			selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			selArg = new String[] { mCategoryId };
		}
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
	}


}
