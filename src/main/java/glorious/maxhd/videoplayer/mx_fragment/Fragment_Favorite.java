/*
 * Shows the user's favorite videos in a list or grid, filtered by a spinner whose first entry
 * shows all favorites and whose other entries are playlist names. Choosing a spinner entry queries
 * the favorites provider and swaps in a new FavoriteAdapter. The drag, rename and delete buttons
 * act on the playlist held in mCurrentPlaylistName, and each may first show an interstitial whose
 * close handler resumes the action. Rename and delete run on a background thread and then
 * broadcast ACTION_UPDATE_MAIN_FAVORITE. The receiver registered in onCreate catches that
 * broadcast and rebuilds the spinner, which then reloads the list.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import glorious.maxhd.videoplayer.Glorios_ActivityBase;
import glorious.maxhd.videoplayer.Glorious_Const;
import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_adapter.DragListAdapter;
import glorious.maxhd.videoplayer.mx_adapter.FavoriteAdapter;
import glorious.maxhd.videoplayer.mx_adapter.SpinnerAdapter;
import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_database.MySql;
import com.mobeta.android.dslv.DragSortListView;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class Fragment_Favorite extends ListFragment{
	
	/**
	 * Preference key that stores the last selected spinner index, so the same playlist is shown
	 * again the next time the spinner is built.
	 */
	private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
	/**
	 * Derived from the hash code of a fixed string, so it stays the same every time the class
	 * loads.
	 */
	protected static int LOADER_ID = "FavoriteAll".hashCode();

	private InterstitialAd mInterstitialAd;

	private Spinner mTypeSpinner;
	private ImageView mFavoriteDrag, mFavoriteRename, mFavoriteDelete;
	
	/**
	 * Name of the playlist that is selected in the spinner, or the fixed marker "---art---" when
	 * the first entry is selected; rename, delete and reorder all use it.
	 */
	private String mCurrentPlaylistName;
	private ArrayAdapter<String> mAdapterType;
	private AbsListView grid;
	private ImageButton mDragButton;
	/**
	 * Records which action was interrupted by the interstitial, so onAdClosed can resume it: 0
	 * drag, 1 delete, 2 rename, -1 nothing. It must be set before show() is called.
	 */
	public int fb_ad;
	public int AD_MOB;


	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}
	private FavoriteAdapter adapter;
	
	/**
	 * Matches the broadcast sent after a rename or delete, including those sent from this
	 * fragment's own background threads.
	 */
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
	private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Retries every second until the fragment is visible, because rebuilding the spinner
			// needs the views and getActivity(). The retry stops when the fragment is destroyed.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// wait until the fragment is visible before rebuilding the spinner
					if(isVisible()){
						initSpinnerPlaylist();
					}else{
						mHandler.postDelayed(this, 1000);
					}
				}
			}, 1000);
		}
	};
	private Handler mHandler = new Handler();
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; removing the handler callbacks also ends the
		// receiver's one-second retry loop.
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity from onCreate to onDestroy, so updates still arrive while the
		// fragment has no view or is hidden.
		getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutFavorite(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);

		// The ad object is always created, but it is only given an ad unit and loaded when the
		// flag is set; otherwise isLoaded() stays false and every click runs its action directly.
		mInterstitialAd = new InterstitialAd(rootView.getContext());
		if (Glorious_Const.isActive_adMob) {
			try {
				mInterstitialAd.setAdUnitId(Glorious_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);

				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdClosed() {
						// continue with the action that was interrupted by the ad
						if (fb_ad == 0) {
							showDragDialog();
						} else if (fb_ad == 1) {
							removePlaylist();
						} else if (fb_ad == 2) {
							editPlaylist();
						}
						// Loads the next ad right away, so the following click can show one again.
						requestNewInterstitial();
					}

				});
				requestNewInterstitial();
			} catch (Exception e) {

			}
		}

		initList(rootView);
		return rootView;
	}
	
	

	/**
	 * Maps Glorios_ActivityBase.sLayout to a layout: for example 2 gives fragment_favorite_grid_3.
	 * Any value outside 0 to 3 keeps the list layout.
	 */
	private int getLayoutFavorite() {
		int result = R.layout.fragment_favorite_list;
		switch (Glorios_ActivityBase.sLayout) {
		case 0: result = R.layout.fragment_favorite_list; break;
		case 1: result = R.layout.fragment_favorite_grid_2; break;
		case 2: result = R.layout.fragment_favorite_grid_3; break;
		case 3: result = R.layout.fragment_favorite_grid_4; break;
		}
		return result;
	}
	
	
	
	
	
	/**
	 * Must run after grid has been found in onCreateView, because it sets grid's click listener
	 * and then builds the spinner.
	 */
	protected void initList(View rootView) {
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);
				// One listener serves all three buttons and tells them apart by view id; each case
				// stores its code in fb_ad before show() so that onAdClosed can resume the right
				// action.
				View.OnClickListener click = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.favoriteDrag:
							fb_ad=0;
							if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							} else {
								showDragDialog();
							}
							
							break;
						case R.id.favoriteDelete:
							fb_ad=1;
							if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							} else {
							removePlaylist();
							
							}
							break;
						case R.id.favoriteRename:
							fb_ad=2;
							if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							} else {
								editPlaylist();
								
							}
							
							break;
						}
					}
				};
				mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
				mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
				mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);
				mFavoriteDrag.setOnClickListener(click);
				mFavoriteRename.setOnClickListener(click);
				mFavoriteDelete.setOnClickListener(click);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The adapter is cursor based, so the item is a Cursor already moved to
						// the clicked row.
						Cursor cursor = (Cursor) parent.getItemAtPosition(position);
						playVideosDB(getActivity(), cursor, position, true);
							 // Playback starts first. The ad, if loaded, is then shown over it,
							 // and closing it resumes nothing.
							 fb_ad = -1;
							 if (mInterstitialAd.isLoaded()) {
							      mInterstitialAd.show();
							    } 
					}
				});
				initSpinnerPlaylist();
		
		
	}
	
	
	
	@SuppressWarnings("deprecation")
	private void initSpinnerPlaylist() {
		ArrayList<String> data = new ArrayList<String>();
		String[] uiBindFromPlaylist = { "playlist_name" };
		// Index 0 is always the all-videos entry, so playlist names start at index 1 and spinner
		// position N shows the Nth playlist in query order.
		data.add(getString(R.string.all_videos));
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
					data.add(name);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		mAdapterType = new SpinnerAdapter(getActivity(), data.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);
		mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				final String[] uiBindFrom = { "track_name", "publishedAt"};
				final int[] uiBindTo = { R.id.title, R.id.titlePublishedAt};

				
				String[] selArg = null;
				String sort = null;
				String playlistName = "";
				String where = null;

				String item = (String) parent.getItemAtPosition(position);
				// Example: with playlists A and B, position 2 filters on playlist_name = 'B' and
				// sorts by position_playlist, while position 0 applies no filter and sorts by
				// position_video.
				if (position != 0) {
					sort = "position_playlist";
					where = "playlist_name = ?";
					selArg = new String[] { item };
					playlistName = item;
					mCurrentPlaylistName = item;
					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);

				}  else if (position == 0) {
					sort = "position_video";
					mCurrentPlaylistName = "---art---";
					// Rename and delete are hidden for the all-videos entry because it is not a
					// real playlist row.
					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
				}
				// Each selection makes a new adapter and cursor; the previous cursor is closed.
				if (adapter != null) {
					adapter.changeCursor(null);
				}
				Cursor favoriteCursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, selArg, sort);
				adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, favoriteCursor, uiBindFrom, uiBindTo, playlistName);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A saved index can point past the end after a playlist is removed: with two playlists the
		// count is 3, so a saved 3 falls back to 0.
		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
		if (selectionPos < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(selectionPos);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}

	/**
	 * Opens a dialog prefilled with the current name, with the cursor placed at its end.
	 */
	private void editPlaylist() {
		final Activity ctx = getActivity();
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		inputTitle.setText(mCurrentPlaylistName);
		inputTitle.setSelection(mCurrentPlaylistName.length());

		final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(R.string.dialog_edit_playlist);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final String title = inputTitle.getText().toString().trim();
				// The unchanged check runs first, on the trimmed text: if the current name is
				// "Mix", typing " Mix " shows the nothing-to-update message.
				if (title.equals(mCurrentPlaylistName)) {
					Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(title)) {
					Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// update filed
							MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
							// send broad
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
				}
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		AlertDialog ad = alert.create();
		ad.setView(view);
		ad.show();
		ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
		ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
	}
	
	
	/**
	 * Deletes the selected playlist after confirmation. An empty name skips the dialog entirely.
	 */
	private void removePlaylist() {
		if (!TextUtils.isEmpty(mCurrentPlaylistName)) {
			final Activity ctx = getActivity();
			View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_remove_playlist, null);
			final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);

			AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
			String mDeleteBody = getString(R.string.dialog_delete_playlist_body);
			adb.setTitle(mDeleteBody + " " + mCurrentPlaylistName + " ?");
			adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
					// A checked box calls MySql.removePlaylist; an unchecked one calls
					// removePlaylistWithoutElements. Both run off the main thread.
					if (checkbox.isChecked()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
								if (result) {
									// The saved index is reset before the broadcast, so the
									// rebuilt spinner selects the all-videos entry instead of an
									// index that now points to another playlist.
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
								if (result) {
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					}
				}

			});
			adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog ad = adb.create();
			ad.setView(view);
			ad.show();
			ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
			ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
	
		}
	}
	
	/**
	 * Shows the current rows in a drag-sort list. It does nothing if no list adapter or cursor
	 * exists yet.
	 */
	private void showDragDialog() {
		final Activity ctx = getActivity();
		if (adapter != null) {
			Cursor c = adapter.getCursor();
			if (c != null) {
				View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);
				String[] cols = { "track_name" };
				int[] ids = { R.id.title };
				// Reuses the list's own cursor, so the dialog shows the same rows in the same
				// order.
				final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, c, cols, ids, 0);
				DragSortListView dslv = (DragSortListView) view.findViewById(R.id.grid);
				dslv.setAdapter(adapterDrag);

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LinkedList<String> dragModel = adapterDrag.getDragModel();
						// Stores the dragged order for mCurrentPlaylistName, then opens a new
						// Fragment_Favorite. Because the save comes first, the new fragment reads
						// the saved order.
						MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
						changePage(new Fragment_Favorite());
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.setView(view);
				ad.show();
				ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
				ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));

			}
		}
	}
}
