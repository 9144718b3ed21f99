/*
 * Tests the per-row menu activity opened from a row's menu button on the main and Favorites pages.
 * It covers opening the video, adding to a playlist, renaming and removing within a playlist,
 * moving to another playlist, deleting, opening the folder, sharing and showing info. menu finds a
 * row by title, clicks its button and builds the menu activity from the started intent;
 * favoriteMenu seeds playlists A and B and opens the menu from A's filter. Results are read back
 * through the favorites, last-view and media store URIs.
 */
package glorious.maxhd.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static glorious.maxhd.videoplayer.mx_database.MyProvider.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import glorious.maxhd.videoplayer.mx_database.MySql;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_player_video.VideoPlayerActivity;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TrackMenuTest extends AppTestBase {

	private Glorious_ActivityMain main() {
		Glorious_ActivityMain a = build(Glorious_ActivityMain.class, null);
		waitForRows(a, 4);
		return a;
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the row's menu button, builds the menu from the started intent. */
	private Glorious_MenuActivitymain menu(Activity a, String title) {
		AbsListView g = grid(a);
		int i = 0;
		// Precondition: the title is among the grid's rows; the loop has no bound.
		while (!titleAt(g, i).equals(title)) {
			i++;
		}
		// getView builds a fresh row so its button can be clicked without the grid laying out
		// rows.
		assertTrue(g.getAdapter().getView(i, null, g).findViewById(R.id.menuButton).performClick());
		return build(Glorious_MenuActivitymain.class, nextStarted(a));
	}

	/** Menu of t in playlist "A" on the Favorites page; t also in others, another track in "B". */
	private Glorious_MenuActivitymain favoriteMenu(Track t, String... others) {
		MySql.addPlaylist(app, "A");
		MySql.addPlaylist(app, "B");
		MySql.addFavorite(app, t, "A");
		MySql.addFavorite(app, mediaTrack("beach_sunset"), "B");
		for (String p : others) {
			MySql.addFavorite(app, t, p);
		}
		Glorious_ActivityMain a = main();
		click(a, R.id.buttonFavorites);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) a.findViewById(R.id.spinnerPlaylist)).setSelection(1);
		// Position 1 is playlist A, which holds only t, so one row is expected.
		waitFor(() -> grid(a).getCount() == 1);
		return menu(a, t.getTitle());
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int fav(Track t, String playlist) {
		return count(FAVORITE_URI, "track_id = ? AND playlist_name = ?", t.getId(), playlist);
	}

	private int rows(Track t) {
		// Sum across three stores: 0 means every trace is gone; 3 means one media store row, one
		// favorite and one last-view row.
		return count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", t.getId())
				+ count(FAVORITE_URI, "track_id = ?", t.getId()) + count(LAST_VIEW_URI, "track_id = ?", t.getId());
	}

	@Test
	public void playRecordsLastViewExceptWhenReplayedFromIt() {
		Glorious_MenuActivitymain m = menu(main(), "city_walk");
		click(m, R.id.menuOpenVideo);
		Intent i = nextStarted(m);
		assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
		ArrayList<Track> list = i.getParcelableArrayListExtra("EXTRA_VIDEOS");
		// Opening from the menu plays only this track, records it as last viewed, and closes the
		// menu.
		assertEquals(1, list.size());
		assertEquals(mediaTrack("city_walk").getPath(), list.get(0).getPath());
		assertEquals(1, count(LAST_VIEW_URI, "track_id = ?", list.get(0).getId()));
		assertTrue(m.isFinishing());

		ContentValues old = new ContentValues();
		old.put("date_added", 1);
		// Backdate every last-view row to 1 so a later update shows as a larger value.
		app.getContentResolver().update(LAST_VIEW_URI, old, null, null);
		Glorious_ActivityMain a = main();
		click(a, R.id.buttonLastViewed);
		click(waitForRows(a, 1), 0);
		assertEquals(VideoPlayerActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// Playing from the Last viewed page leaves the date alone, while opening through the row
		// menu there updates it.
		assertEquals(1, viewedAt(list.get(0)));
		click(menu(a, "city_walk"), R.id.menuOpenVideo);
		assertTrue(viewedAt(list.get(0)) > 1);
	}

	private long viewedAt(Track t) {
		try (Cursor c = app.getContentResolver().query(LAST_VIEW_URI, null, "track_id = ?", new String[] { t.getId() }, null)) {
			c.moveToFirst();
			return c.getLong(c.getColumnIndex("date_added"));
		}
	}

	private Glorious_ActivityMoveToPlaylist addTo(Activity a, String title) {
		Glorious_MenuActivitymain m = menu(a, title);
		click(m, R.id.menuAddToFavorite);
		return build(Glorious_ActivityMoveToPlaylist.class, nextStarted(m));
	}

	@Test
	public void addToPlaylistRefusesEmptyNameAndAddsToNewOrChosenOne() {
		Glorious_ActivityMain a = main();
		Glorious_ActivityMoveToPlaylist p = addTo(a, "beach_sunset");
		// An empty name gives a toast and writes no playlist or favorite row.
		click(p, R.id.buttonAddPlaylist);
		assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(PLAYLIST_URI, null) + count(FAVORITE_URI, null));
		((EditText) p.findViewById(R.id.newPlaylistName)).setText("Trip");
		click(p, R.id.buttonAddPlaylist);
		assertEquals(1, fav(mediaTrack("beach_sunset"), "Trip"));
		assertTrue(p.isFinishing());

		ListView list = (ListView) addTo(a, "city_walk").findViewById(R.id.list);
		// Once Trip exists it is listed, and picking it adds the track to it.
		assertEquals("Trip", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertEquals(1, fav(mediaTrack("city_walk"), "Trip"));
	}

	@Test
	public void favoriteMenuRenamesAndRemovesInItsPlaylistOnly() {
		Track t = mediaTrack("clouds_timelapse");
		// t sits in A and B, and B also holds beach_sunset, so the remove item is shown.
		Glorious_MenuActivitymain m = favoriteMenu(t, "B");
		assertEquals(View.VISIBLE, m.findViewById(R.id.menuRemoveToFavorite).getVisibility());
		click(m, R.id.menuEditFavorite);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText(" ");
		ok();
		assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		click(m, R.id.menuEditFavorite);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText(" Clouds ");
		ok();
		// " Clouds " is trimmed and renames only the row in A; the row in B keeps the old title.
		waitFor(() -> count(FAVORITE_URI, "track_name = ? AND playlist_name = ?", "Clouds", "A") == 1);
		assertEquals(1, count(FAVORITE_URI, "track_name = ?", "Clouds"));

		// Rebuild from the same intent because the previous menu finished after the rename.
		m = build(Glorious_MenuActivitymain.class, m.getIntent());
		click(m, R.id.menuRemoveToFavorite);
		ok();
		// Removing acts on A only; t's row in B remains.
		waitFor(() -> fav(t, "A") == 0);
		assertEquals(1, fav(t, "B"));
	}

	@Test
	public void moveToAnotherPlaylistMovesRowAndRefreshesFavorites() {
		Track t = mediaTrack("mountain_river");
		Glorious_MenuActivitymain m = favoriteMenu(t);
		click(m, R.id.moveFavorite);
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		Glorious_ActivityMoveToAnotherPlaylist mv = build(Glorious_ActivityMoveToAnotherPlaylist.class, i);
		ListView list = (ListView) mv.findViewById(R.id.list);
		// Position 1 of the move list is B; the row moves at once and the screen returns
		// RESULT_OK.
		assertEquals("B", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		assertEquals(0, fav(t, "A"));
		assertEquals(1, fav(t, "B"));
		assertEquals(Activity.RESULT_OK, shadowOf(mv).getResultCode());
		// Handing that result back makes the menu broadcast the favorites refresh and finish.
		shadowOf(m).receiveResult(i, shadowOf(mv).getResultCode(), shadowOf(mv).getResultIntent());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(b -> "ACTION_UPDATE_MAIN_FAVORITE".equals(b.getAction())));
		assertTrue(m.isFinishing());
	}

	@Test
	public void deleteRemovesFileAndRowsOrKeepsThemWhenItCannot() {
		Glorious_ActivityMain a = main();
		Track t = mediaTrack("city_walk"), u = mediaTrack("beach_sunset");
		// Each track gets a favorite and a last-view row, so rows() counts 3 including the media
		// store row.
		for (Track x : new Track[] { t, u }) {
			MySql.addFavorite(app, x, "A");
			MyUtils.addToLastView(app, x);
		}
		Glorious_MenuActivitymain m = menu(a, "city_walk");
		click(m, R.id.menuDelete);
		ok();
		assertFalse(new File(t.getPath()).exists());
		assertEquals(0, rows(t));
		assertTrue(m.isFinishing());

		// The main grid drops to three rows after the delete.
		waitForRows(a, 3);
		m = menu(a, "beach_sunset");
		File f = new File(u.getPath());
		// The video file is replaced by a non-empty folder of the same name, so deleting it fails
		// and all three rows stay.
		assertTrue(f.delete() && new File(f, "x").mkdirs());
		click(m, R.id.menuDelete);
		ok();
		assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(u));
		assertFalse(m.isFinishing());
	}

	@Test
	public void openFolderListsThatFolder() {
		Glorious_MenuActivitymain m = menu(main(), "mountain_river");
		click(m, R.id.menuCategory);
		Glorious_ActivityGallery g = build(Glorious_ActivityGallery.class, nextStarted(m));
		// The gallery is titled with the folder name and lists its two videos, with mountain_river
		// at position 1.
		assertEquals("Movies", ((TextView) g.findViewById(R.id.title)).getText().toString());
		waitForRows(g, 2);
		assertEquals("mountain_river", titleAt(grid(g), 1));
	}

	@Test
	public void shareOffersChooserOnlyWhenAnActivityTakesVideos() {
		Glorious_ActivityMain a = main();
		Glorious_MenuActivitymain m = menu(a, "city_walk");
		click(m, R.id.menuShareLink);
		assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
		// With no handler, no chooser is started.
		assertNull(nextStarted(m));

		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), ri);
		m = menu(a, "city_walk");
		click(m, R.id.menuShareLink);
		Intent chooser = nextStarted(m);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("video/*", send.getType());
		// The streamed URI ends with the video's file path.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(mediaTrack("city_walk").getPath()));
	}

	@Test
	public void infoShowsTheVideoFileSize() {
		Glorious_MenuActivitymain m = menu(main(), "mountain_river");
		click(m, R.id.menuInfo);
		// Reads the dialog's standard message view to get the info text.
		String msg = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText()
				.toString();
		long size = new File(mediaTrack("mountain_river").getPath()).length();
		assertTrue(msg, msg.contains("Size: " + MyUtils.getFileSizeString(size)));
	}
}
