/*
 * Tests the Favorites page of the main activity against two playlists seeded before each test:
 * mountain_river and beach_sunset in "Trip", city_walk in "Work". Tests open the page and drive
 * the playlist spinner, the drag-sort dialog, and the rename and delete dialogs. They then wait on
 * grid titles or spinner entries and check rows through the favorites and playlists URIs. The last
 * test calls MySql directly to pin the rules for removing, re-adding and moving favorite rows and
 * their two position columns.
 */
package glorious.maxhd.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.mobeta.android.dslv.DragSortListView;

import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_database.MySql;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_player_video.VideoPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppTestBase {

	/**
	 * Insert order here is the order "All videos" is expected to show: mountain_river, city_walk,
	 * beach_sunset.
	 */
	@Before
	public void addFavorites() {
		MySql.addPlaylist(app, "Trip");
		MySql.addPlaylist(app, "Work");
		MySql.addFavorite(app, mediaTrack("mountain_river"), "Trip");
		MySql.addFavorite(app, mediaTrack("city_walk"), "Work");
		MySql.addFavorite(app, mediaTrack("beach_sunset"), "Trip");
	}

	private Glorious_ActivityMain favorites() {
		Glorious_ActivityMain a = Robolectric.buildActivity(Glorious_ActivityMain.class).setup().get();
		click(a, R.id.buttonFavorites);
		// Runs the work posted by the page switch so the Favorites views exist before callers read
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Spinner spinner(Activity a) {
		return (Spinner) a.findViewById(R.id.spinnerPlaylist);
	}

	private static List<String> items(Spinner s) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			l.add((String) s.getItemAtPosition(i));
		}
		return l;
	}

	private static List<String> titles(AbsListView g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getCount(); i++) {
			l.add(titleAt(g, i));
		}
		return l;
	}

	private static void waitRows(Activity a, String... t) {
		// Compares the whole title list, so the wait covers both the rows present and their order.
		waitFor(() -> grid(a) != null && titles(grid(a)).equals(List.of(t)));
	}

	/** Waits past the receiver's 1 s delay until the spinner lists the names. */
	private static void waitSpinner(Activity a, String... names) {
		waitFor(() -> {
			// Advancing the fake clock, not only idling, is what lets a delayed post run; each
			// poll moves it 1 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return items(spinner(a)).equals(List.of(names));
		});
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		// Idling afterwards runs anything the dialog's handler posted.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> order(String sort, String where, String... args) {
		List<String> l = new ArrayList<>();
		// The sort argument is the sortOrder, so naming position_video or position_playlist yields
		// rows in that stored order.
		try (Cursor c = app.getContentResolver().query(MyProvider.FAVORITE_URI, null, where, args, sort)) {
			while (c.moveToNext()) {
				l.add(c.getString(c.getColumnIndex("track_name")));
			}
		}
		return l;
	}

	private List<String> playlists(Track t) {
		List<String> l = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(MyProvider.FAVORITE_URI, null, "track_id = ?", new String[] { t.getId() }, null)) {
			while (c.moveToNext()) {
				l.add(c.getString(c.getColumnIndex("playlist_name")));
			}
		}
		return l;
	}

	@Test
	public void spinnerFiltersPlaysRemembersAndRefreshes() {
		Glorious_ActivityMain a = favorites();
		// A fixed "All videos" entry comes first, then playlists in the order they were added, so
		// position 1 is Trip.
		assertEquals(List.of("All videos", "Trip", "Work"), items(spinner(a)));
		waitRows(a, "mountain_river", "city_walk", "beach_sunset");
		spinner(a).setSelection(1);
		waitRows(a, "mountain_river", "beach_sunset");
		// Row 1 of Trip is beach_sunset; the player gets only the filtered two-track list with
		// position 1, and a last-view row is written for that track.
		click(grid(a), 1);
		Intent i = nextStarted(a);
		assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
		ArrayList<Track> list = i.getParcelableArrayListExtra("EXTRA_VIDEOS");
		assertEquals(List.of("mountain_river", "beach_sunset"), list.stream().map(Track::getTitle).toList());
		assertEquals(1, i.getIntExtra("EXTRA_POSITION", -1));
		assertEquals(1, count(MyProvider.LAST_VIEW_URI, "track_id = ?", list.get(1).getId()));

		// A new activity opens with Trip still selected, so the spinner choice is stored.
		Glorious_ActivityMain again = favorites();
		assertEquals(1, spinner(again).getSelectedItemPosition());
		waitRows(again, "mountain_river", "beach_sunset");
		MySql.addPlaylist(app, "New");
		// The broadcast makes the page reload its playlists, picking up "New".
		app.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
		waitSpinner(again, "All videos", "Trip", "Work", "New");
		// a refresh that finds the page already left stops retrying
		app.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
		// Leave the page before the delayed refresh from the second broadcast runs.
		click(again, R.id.buttonVideos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		StringBuilder queue = new StringBuilder();
		// Nothing naming Fragment_Favorite may still be queued on the main looper after 3 s, so
		// the refresh was not rescheduled.
		Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
		assertFalse(queue.toString(), queue.toString().contains("Fragment_Favorite"));
	}

	@Test
	public void dragReordersAllVideosAndPlaylist() {
		Glorious_ActivityMain a = favorites();
		waitRows(a, "mountain_river", "city_walk", "beach_sunset");
		// moveItem(0, 2) takes mountain_river from first to last: [mountain_river, city_walk,
		// beach_sunset] becomes [city_walk, beach_sunset, mountain_river].
		click(a, R.id.favoriteDrag);
		((DragSortListView) dialog().findViewById(R.id.grid)).moveItem(0, 2);
		ok();
		waitRows(a, "city_walk", "beach_sunset", "mountain_river");
		spinner(a).setSelection(1);
		waitRows(a, "mountain_river", "beach_sunset");
		// Within Trip, moveItem(1, 0) turns [mountain_river, beach_sunset] into [beach_sunset,
		// mountain_river].
		click(a, R.id.favoriteDrag);
		((DragSortListView) dialog().findViewById(R.id.grid)).moveItem(1, 0);
		ok();
		waitRows(a, "beach_sunset", "mountain_river");
		spinner(a).setSelection(0);
		// The All videos order is unchanged by the Trip reorder, so the two orders are kept apart.
		waitRows(a, "city_walk", "beach_sunset", "mountain_river");
	}

	@Test
	public void renamePlaylistRejectsSameOrEmptyName() {
		Glorious_ActivityMain a = favorites();
		spinner(a).setSelection(1);
		waitRows(a, "mountain_river", "beach_sunset");
		click(a, R.id.favoriteRename);
		((EditText) dialog().findViewById(R.id.titleEdit)).setText("Holiday");
		ok();
		waitSpinner(a, "All videos", "Holiday", "Work");
		// Both Trip rows now carry the new playlist name.
		assertEquals(2, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Holiday"));
		waitRows(a, "mountain_river", "beach_sunset");

		click(a, R.id.favoriteRename);
		EditText edit = (EditText) dialog().findViewById(R.id.titleEdit);
		// The dialog is filled with the current name; confirming it unchanged gives the
		// nothing-to-update toast.
		assertEquals("Holiday", edit.getText().toString());
		ok();
		assertEquals(app.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
		click(a, R.id.favoriteRename);
		((EditText) dialog().findViewById(R.id.titleEdit)).setText(" ");
		// A name of only a space is refused as empty.
		ok();
		assertEquals(app.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
		// Run past any delayed refresh to show that neither refused rename changed anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(List.of("All videos", "Holiday", "Work"), items(spinner(a)));
		assertEquals(2, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Holiday"));
	}

	@Test
	public void deletePlaylistWithOrWithoutItems() {
		Glorious_ActivityMain a = favorites();
		spinner(a).setSelection(1);
		waitRows(a, "mountain_river", "beach_sunset");
		click(a, R.id.favoriteDelete);
		// Without the checkbox the playlist goes, but its videos stay in All videos and the
		// selection falls back to position 0.
		ok();
		waitSpinner(a, "All videos", "Work");
		waitRows(a, "mountain_river", "city_walk", "beach_sunset");
		assertEquals(0, spinner(a).getSelectedItemPosition());

		spinner(a).setSelection(1);
		waitRows(a, "city_walk");
		click(a, R.id.favoriteDelete);
		((CheckBox) dialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
		// With the checkbox checked, Work's only video, city_walk, is removed as well, leaving no
		// playlists.
		ok();
		waitSpinner(a, "All videos");
		waitRows(a, "mountain_river", "beach_sunset");
		assertEquals(0, count(MyProvider.PLAYLIST_URI, null));
	}

	@Test
	public void favoriteRowsRemoveAddAndMoveRules() {
		Track m = mediaTrack("mountain_river"), b = mediaTrack("beach_sunset");
		MySql.addFavorite(app, mediaTrack("clouds_timelapse"), "Trip");
		MySql.addFavorite(app, m, "Work");
		// Removing from a named playlist touches only that playlist's row.
		MySql.removeFavorite(app, m, "Work");
		assertEquals(List.of("Trip"), playlists(m));
		MySql.addFavorite(app, m, "Work");
		// An empty name, and null for beach_sunset below, removes the track from every playlist,
		// leaving city_walk and clouds_timelapse.
		MySql.removeFavorite(app, m, "");
		MySql.removeFavorite(app, b, null);
		assertEquals(List.of(), playlists(m));
		assertEquals(List.of("city_walk", "clouds_timelapse"), order("position_video", null));

		MySql.addFavorite(app, b, "Trip");
		// Re-adding appends beach_sunset at the end of both orders rather than restoring its old
		// place.
		assertEquals(List.of("city_walk", "clouds_timelapse", "beach_sunset"), order("position_video", null));
		assertEquals(List.of("clouds_timelapse", "beach_sunset"), order("position_playlist", "playlist_name = ?", "Trip"));
		// Moving city_walk takes its Work row to the end of Trip, so Work is left empty.
		MySql.moveFavorite(app, mediaTrack("city_walk"), "Trip");
		assertEquals(List.of("clouds_timelapse", "beach_sunset", "city_walk"),
				order("position_playlist", "playlist_name = ?", "Trip"));
		assertEquals(0, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Work"));
	}
}
