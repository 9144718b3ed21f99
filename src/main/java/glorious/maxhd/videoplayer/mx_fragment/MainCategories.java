/*
 * Folder picker page: a loader collects the set of video album names, and a spinner lists "All"
 * followed by those names. Picking an entry swaps a MediaByCategory list for that name into the
 * sub-page container. The chosen index is saved in preferences and restored each time the spinner
 * is rebuilt after a load.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_adapter.SpinnerAdapter;
import glorious.maxhd.videoplayer.mx_loader.SqlLoader;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MainCategories extends ListFragment {
	private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
	/**
	 * Fixed id taken from the class name string, so the activity's loader manager finds the same
	 * loader each time the view is created.
	 */
	private static final int LOADER_INIT_ID = "MainCategories".hashCode();
	private ArrayAdapter<String> mAdapter;
	private Spinner mSpinner;

	private HashSet<String> listAlbums = new HashSet<>();

	private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback
	= new LoaderManager.LoaderCallbacks<HashSet<String>>() {

		@Override
		public void onLoaderReset(Loader<HashSet<String>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> albums) {
			if (albums != null) {
				listAlbums = albums;
				initSpinner(listAlbums);
			}
		}

		@Override
		public Loader<HashSet<String>> onCreateLoader(int id,	Bundle args) {
			return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

		mSpinner = (Spinner) rootView.findViewById(R.id.spinner);

		// init loader here
		getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
		return rootView;
	}

	/**
	 * Add groups for spinner
	 * @param map album names
	 */
	private void  initSpinner(HashSet<String> map) {
		// Add group SPINNER
		ArrayList<String> data = new ArrayList<>();
		// The "All" label always sits at index 0; MediaByCategory compares its argument with the
		// same string to mean no folder filter.
		data.add(getString(R.string.all));
		for (String item : map) {
			data.add(item);
		}
		mAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[0]), SpinnerAdapter.PageType.FOLDERS);

		mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				String item = (String) parent.getItemAtPosition(position);
				// The selected text, not an id, is passed on, so the sub page filters by bucket
				// display name.
				changeSubPage(MediaByCategory.newInstance(item));
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
		// A saved index past the end, e.g. 5 when only three folders remain, falls back to 0
		// ("All"); setting the selection makes the listener open the matching sub page.
		if (selectionPos < mAdapter.getCount()) {
			mSpinner.setSelection(selectionPos);
		} else {
			mSpinner.setSelection(0);
		}
	}
}
