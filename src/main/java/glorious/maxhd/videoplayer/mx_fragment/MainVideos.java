/*
 * Sort-choice page: a spinner lists the sort options from R.array.entries_sort, and choosing one
 * swaps in VideosBySort for that index. When ads are enabled and an interstitial is loaded, the
 * choice shows the ad first. In that case the page change and the preference write happen in
 * onAdClosed, using the index kept in pos. The saved index is restored when the spinner is built.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import glorious.maxhd.videoplayer.Glorious_Const;
import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_adapter.SpinnerAdapter;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

public class MainVideos extends ListFragment {
	private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
	private static final int LOADER_INIT_ID = "MainCategories".hashCode();

	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter;

	private InterstitialAd mInterstitialAd;
	/**
	 * Last selected spinner index, written by the selection listener and read when the ad closes.
	 */
	private int pos;

	private void requestNewInterstitial() {
		// Builds a fresh request and loads it into the same ad object; this is called at setup and
		// again after every close.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}


	/**
	 * Overridden to target R.id.mainLayout instead of the base class's R.id.container, the same
	 * container changeSubPage uses.
	 */
	@Override protected void changePage(Fragment f) {
		if (f != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.mainLayout, f).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

		// Create an ad.
		mInterstitialAd = new InterstitialAd(rootView.getContext());
		// When ads are off, no unit id is set and nothing is loaded, so isLoaded stays false and
		// selections switch pages directly. Exceptions during ad setup are swallowed, and the
		// spinner still works without ads.
		if (Glorious_Const.isActive_adMob) {
			try {
				mInterstitialAd.setAdUnitId(Glorious_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);

				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdClosed() {
						// Opens the choice saved in pos, so the page the user picked appears only
						// after the ad is dismissed.
						changeSubPage(VideosBySort.newInstance(pos));
						MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, pos);
						requestNewInterstitial();
					}
				});
				// Load the interstitial ad.
				requestNewInterstitial();
			} catch (Exception e) {
			}
		}

		initSpinnerSort(rootView);
		return rootView;
	} 


	private void initSpinnerSort(View v) {
		mSpinner = (Spinner) v.findViewById(R.id.spinner);
		String[] data = getResources().getStringArray(R.array.entries_sort);
		mAdapter = new SpinnerAdapter(getActivity(), data, SpinnerAdapter.PageType.VIDEOS);
		mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

				// Stored first so onAdClosed knows which index to open.
				pos = position;
				// If the interstitial is loaded, show it; the page changes when it is closed.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					changeSubPage(VideosBySort.newInstance(position));
					MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, position);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
		// A saved index out of range falls back to the first sort option.
		if (selectionPos < mAdapter.getCount()) {
			mSpinner.setSelection(selectionPos);
		} else {
			mSpinner.setSelection(0);
		}
	}
}
