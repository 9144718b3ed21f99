/*
 * Main screen. onCreate loads the saved layout and player choice into the static fields of
 * Glorios_ActivityBase, wires the four page buttons and the search field, then shows the current
 * page. Each page button and each search swaps a fragment into R.id.container. The options menu
 * either cycles the layout through its four modes or toggles the built-in player, and saves the
 * choice in the default preferences. A layout change rebuilds the current page so the new mode
 * applies.
 */
package glorious.maxhd.videoplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import glorious.maxhd.videoplayer.mx_adapter.SearchCursorAdapter;
import glorious.maxhd.videoplayer.mx_fragment.Fragment_Favorite;
import glorious.maxhd.videoplayer.mx_fragment.MainCategories;
import glorious.maxhd.videoplayer.mx_fragment.MainLastView;
import glorious.maxhd.videoplayer.mx_fragment.MainVideos;
import glorious.maxhd.videoplayer.mx_fragment.SearchMedia;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

/**
 * The start: page buttons, a search field with suggestions and the layout and player settings.
 */
public class Glorious_ActivityMain extends Glorios_ActivityBase implements View.OnClickListener {
	private static final String PREF_LAYOUT = "PREF_LAYOUT";
	private static final String PREF_BUILT_IN_VIEWER = "PREF_BUILT_IN_VIEWER";

	private int mPageId = R.id.buttonVideos;
	private AutoCompleteTextView mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_glorious);
		sLayout = MyUtils.getPrefInt(this, PREF_LAYOUT, 0);
		// Stored as 1 or 0 because MyUtils only keeps ints; the default 1 leaves the built-in
		// player on for a first run.
		isBUiltInVideoViewer = MyUtils.getPrefInt(this, PREF_BUILT_IN_VIEWER, 1) == 1;

		findViewById(R.id.buttonVideos).setOnClickListener(this);
		findViewById(R.id.buttonFolders).setOnClickListener(this);
		findViewById(R.id.buttonFavorites).setOnClickListener(this);
		findViewById(R.id.buttonLastViewed).setOnClickListener(this);
		initSearch();
		// mPageId starts at R.id.buttonVideos, so the first page shown is the videos list.
		showPage(mPageId);
	}

	@SuppressWarnings("deprecation")
	private void initSearch() {
		mSearch = (AutoCompleteTextView) findViewById(R.id.search);
		final SearchCursorAdapter adapter = new SearchCursorAdapter(this, null, new String[] { MediaStore.Video.Media.TITLE },
				new int[] { R.id.title });
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Suggestions are videos whose title contains the typed text anywhere: typing
				// "cat" gives the argument "%cat%". The text goes in as a bound argument, not into
				// the SQL string.
				return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Video.Media.TITLE + " like ?", new String[] { "%" + constraint + "%" }, null);
			}
		});
		adapter.setCursorToStringConverter(new android.widget.SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(Cursor cursor) {
				// The text the field takes once a suggestion is picked: the row's title, not the
				// cursor's default string.
				return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
			}
		});
		mSearch.setAdapter(adapter);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action opens the results page; returning false leaves
				// every other action to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearch.dismissDropDown();
					showFragment(SearchMedia.newInstance(v.getText().toString()));
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Remembered so that a layout change from the menu can rebuild the same page.
		mPageId = v.getId();
		showPage(mPageId);
	}

	private void showPage(int pageId) {
		switch (pageId) {
		case R.id.buttonFolders:
			showFragment(new MainCategories());
			break;
		case R.id.buttonFavorites:
			showFragment(new Fragment_Favorite());
			break;
		case R.id.buttonLastViewed:
			showFragment(new MainLastView());
			break;
		// Any id other than the three named buttons, including R.id.buttonVideos, shows the videos
		// page.
		default:
			showFragment(new MainVideos());
		}
	}

	private void showFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_glorious, menu);
		menu.findItem(R.id.menuBuiltInPlayer).setChecked(isBUiltInVideoViewer);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuLayout:
			// Cycles 0, 1, 2, 3 and then back to 0: from 3, (3 + 1) % 4 gives 0, the list mode.
			sLayout = (sLayout + 1) % 4;
			MyUtils.putPrefInt(this, PREF_LAYOUT, sLayout);
			showPage(mPageId);
			return true;
		case R.id.menuBuiltInPlayer:
			// The check mark follows the new value, and the value is written to preferences at
			// once so it survives a restart.
			isBUiltInVideoViewer = !isBUiltInVideoViewer;
			item.setChecked(isBUiltInVideoViewer);
			MyUtils.putPrefInt(this, PREF_BUILT_IN_VIEWER, isBUiltInVideoViewer ? 1 : 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
