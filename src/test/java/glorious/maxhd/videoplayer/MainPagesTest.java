/*
 * Drives the main activity's pages over the four sample videos: the Videos page at start, its sort
 * spinner, the Folders spinner, search with suggestions, Last viewed, and the layout menu item.
 * Each test starts an activity and waits on the grid. Several start a second one to check that a
 * spinner choice or layout carried over from the first.
 */
package glorious.maxhd.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_fragment.MainVideos;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class MainPagesTest extends AppTestBase {

	private Glorious_ActivityMain start() {
		return Robolectric.buildActivity(Glorious_ActivityMain.class).setup().get();
	}

	private static List<String> titles(AbsListView grid) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			list.add(titleAt(grid, i));
		}
		return list;
	}

	@Test
	public void startShowsVideosPageWithDurations() {
		Glorious_ActivityMain activity = start();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainVideos);
		AbsListView grid = waitForRows(activity, 4);
		// Only membership is checked; the default order is not asserted.
		assertTrue(titles(grid).containsAll(List.of("beach_sunset", "city_walk", "clouds_timelapse", "mountain_river")));
		int row = titles(grid).indexOf("mountain_river");
		TextView time = (TextView) grid.getAdapter().getView(row, null, grid).findViewById(R.id.time);
		// Twelve seconds, formatted like MyUtils.secondsToString.
		assertEquals("Duratation: 00:12", time.getText().toString());
	}

	@Test
	public void sortChoiceOrdersVideosAndIsRemembered() {
		ActivityController<Glorious_ActivityMain> controller = Robolectric.buildActivity(Glorious_ActivityMain.class).setup();
		Spinner spinner = (Spinner) controller.get().findViewById(R.id.spinner);
		spinner.setSelection(2);
		// The wait also checks the first title because the grid already has four rows before the
		// re-sort lands.
		waitFor(() -> grid(controller.get()) != null && grid(controller.get()).getCount() == 4
				&& titleAt(grid(controller.get()), 0).equals("mountain_river"));
		assertEquals(List.of("mountain_river", "city_walk", "clouds_timelapse", "beach_sunset"), titles(grid(controller.get())));
		// Destroy the first activity so a fresh one must read the choice back.
		controller.pause().stop().destroy();

		Glorious_ActivityMain again = start();
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
		spinner = (Spinner) again.findViewById(R.id.spinner);
		spinner.setSelection(1);
		waitFor(() -> grid(again).getCount() == 4 && titleAt(grid(again), 0).equals("beach_sunset"));
		assertEquals(List.of("beach_sunset", "city_walk", "clouds_timelapse", "mountain_river"), titles(grid(again)));
	}

	@Test
	public void foldersSpinnerFiltersIsRememberedAndFallsBackToAll() {
		Glorious_ActivityMain activity = start();
		click(activity, R.id.buttonFolders);
		// Three entries are "All" plus the two sample folders; their order is not fixed, so
		// Movies' position is found first.
		waitFor(() -> ((Spinner) activity.findViewById(R.id.spinner)).getCount() == 3);
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
		assertEquals("All", spinner.getItemAtPosition(0));
		waitForRows(activity, 4);
		int movies = spinner.getItemAtPosition(1).equals("Movies") ? 1 : 2;
		spinner.setSelection(movies);
		waitFor(() -> grid(activity).getCount() == 2);
		assertEquals(List.of("clouds_timelapse", "mountain_river"), titles(grid(activity)));

		Glorious_ActivityMain again = start();
		click(again, R.id.buttonFolders);
		waitFor(() -> ((Spinner) again.findViewById(R.id.spinner)).getCount() == 3);
		assertEquals("Movies", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
		waitForRows(again, 2);

		spinner = (Spinner) again.findViewById(R.id.spinner);
		// Selecting position 2 makes it the remembered folder. Then every video in that folder is
		// deleted, so the next start no longer lists it, shows "All" instead, and shows only the
		// two remaining videos.
		spinner.setSelection(2);
		app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "bucket_display_name = ?",
				new String[] { (String) spinner.getSelectedItem() });
		Glorious_ActivityMain fewer = start();
		click(fewer, R.id.buttonFolders);
		waitFor(() -> ((Spinner) fewer.findViewById(R.id.spinner)).getCount() == 2);
		assertEquals("All", ((Spinner) fewer.findViewById(R.id.spinner)).getSelectedItem());
		waitForRows(fewer, 2);
	}

	@Test
	public void searchListsTitlesContainingTextAndSuggestsThem() {
		Glorious_ActivityMain activity = start();
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
		search.setText("walk");
		// Simulates the search key on the keyboard.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 1);
		assertEquals("city_walk", titleAt(grid(activity), 0));

		// The suggestion list is a CursorAdapter over matching videos, converted to text by title.
		CursorAdapter suggestions = (CursorAdapter) search.getAdapter();
		waitFor(() -> suggestions.getCount() == 1);
		assertEquals("city_walk", suggestions.convertToString((Cursor) suggestions.getItem(0)));
	}

	@Test
	public void emptySearchListsAllVideos() {
		Glorious_ActivityMain activity = start();
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
		// Searching with no text lists all four videos.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(activity, 4);
	}

	@Test
	public void lastViewedListsPlayedVideos() {
		Glorious_ActivityMain activity = start();
		AbsListView grid = waitForRows(activity, 4);
		String played = titleAt(grid, 1);
		// Playing a row writes the last-view row that the Last viewed page lists.
		click(grid, 1);
		click(activity, R.id.buttonLastViewed);
		waitForRows(activity, 1);
		assertEquals(played, titleAt(grid(activity), 0));
		assertEquals(1, count(MyProvider.LAST_VIEW_URI, null));
		// coming back replaces the page's loader rather than adding one
		click(activity, R.id.buttonVideos);
		waitForRows(activity, 4);
		click(activity, R.id.buttonLastViewed);
		waitForRows(activity, 1);
		StringWriter loaders = new StringWriter();
		activity.getLoaderManager().dump("", null, new PrintWriter(loaders), null);
		// A split with limit -1 keeps trailing empty parts, so parts minus one is the number of
		// occurrences.
		assertEquals(loaders.toString(), 1, loaders.toString().split("mCallbacks=MainLastView", -1).length - 1);
	}

	@Test
	public void layoutItemCyclesListAndGrids() {
		Glorious_ActivityMain activity = start();
		waitForRows(activity, 4);
		// Each menu click steps the layout from a list to 2, 3 and then 4 grid columns.
		for (int columns = 2; columns <= 4; columns++) {
			activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuLayout));
			waitForRows(activity, 4);
			assertEquals(columns, ((GridView) grid(activity)).getNumColumns());
		}
		click(activity, R.id.buttonFavorites);
		waitFor(() -> grid(activity) instanceof GridView && ((GridView) grid(activity)).getNumColumns() == 4);
		// At four columns the next step returns to the list layout.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuLayout));
		waitFor(() -> grid(activity) != null && !(grid(activity) instanceof GridView));
		// A fresh main activity resets the static layout back to 0 whatever it held.
		Glorios_ActivityBase.sLayout = 3;
		start();
		assertEquals(0, Glorios_ActivityBase.sLayout);
	}
}
