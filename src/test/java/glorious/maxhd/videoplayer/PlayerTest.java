/*
 * Covers playback and the player's video menu. A row click hands the whole list to
 * VideoPlayerActivity, and the built-in-player option can send videos to an outside viewer
 * instead. The menu reached from the player adds, renames, removes, moves, opens the folder, shows
 * info, shares and deletes. menuIntent runs main to player to menu button and returns that intent,
 * so each test can build fresh menu activities from it and check started intents and provider
 * rows.
 */
package glorious.maxhd.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_database.MySql;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_player_video.VideoPlayerActivity;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTestBase {

	private static Glorious_ActivityMain start() {
		return Robolectric.buildActivity(Glorious_ActivityMain.class).setup().get();
	}

	private static <T extends Activity> T build(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String path(AbsListView grid, int k) {
		Cursor c = (Cursor) grid.getItemAtPosition(k);
		return c.getString(c.getColumnIndex("_data"));
	}

	private static void assertPlays(Activity p, Track t) {
		assertEquals(t.getTitle(), ((TextView) p.findViewById(R.id.videoTitle)).getText().toString());
		// The VideoView shadow records the path last passed to setVideoPath.
		assertEquals(t.getPath(), shadowOf((VideoView) p.findViewById(R.id.videoView)).getVideoPath());
	}

	private static void assertStarted(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void okDialog() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int icon(Activity m) {
		// The resource the favorite icon was created from tells the plain and favorite states
		// apart.
		return shadowOf(((ImageView) m.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId();
	}

	private static Activity menu(Intent i) {
		return build(Glorious_ActivityVideoMenu.class, i);
	}

	// what the player's menu button sends for row 0
	private Intent menuIntent() {
		Glorious_ActivityMain main = start();
		click(waitForRows(main, 4), 0);
		VideoPlayerActivity p = build(VideoPlayerActivity.class, nextStarted(main));
		click(p, R.id.buttonMenu);
		return nextStarted(p);
	}

	@Test
	public void rowPlaysWholeListAndMovesThroughIt() {
		Glorious_ActivityMain main = start();
		AbsListView grid = waitForRows(main, 4);
		click(grid, 1);
		Intent i = nextStarted(main);
		assertStarted(VideoPlayerActivity.class, i);
		assertEquals(1, i.getIntExtra("EXTRA_POSITION", -1));
		ArrayList<Track> list = i.getParcelableArrayListExtra("EXTRA_VIDEOS");
		assertEquals(4, list.size());
		// The extra list mirrors the grid rows, in the same order, by title and path.
		for (int k = 0; k < 4; k++) {
			assertEquals(titleAt(grid, k), list.get(k).getTitle());
			assertEquals(path(grid, k), list.get(k).getPath());
		}
		assertEquals(1, count(MyProvider.LAST_VIEW_URI, "track_id = ?", list.get(1).getId()));

		VideoPlayerActivity p = build(VideoPlayerActivity.class, i);
		assertPlays(p, list.get(1));
		click(p, R.id.buttonNext);
		assertPlays(p, list.get(2));
		// From index 2, Previous goes to 1 then 0, and the third press stays at the first video.
		for (int k = 0; k < 3; k++) {
			click(p, R.id.buttonPrevious);
		}
		assertPlays(p, list.get(0));
		click(p, R.id.buttonMenu);
		Intent menu = nextStarted(p);
		assertStarted(Glorious_ActivityVideoMenu.class, menu);
		assertEquals(list.get(0).getId(), ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getId());
		assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
		// Calls the completion listener directly to stand for a video reaching its end.
		Runnable end = () -> shadowOf((VideoView) p.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		// From index 0, each end advances to the next video: 1, 2, 3.
		for (int k = 1; k < 4; k++) {
			end.run();
			assertPlays(p, list.get(k));
		}
		// Next on the last video stays there, and only the end of the last video finishes the
		// player.
		click(p, R.id.buttonNext);
		assertPlays(p, list.get(3));
		assertFalse(p.isFinishing());
		end.run();
		assertTrue(p.isFinishing());
	}

	@Test
	public void outsideViewerWhenBuiltInOffIsRemembered() {
		Glorious_ActivityMain main = start();
		// Turning the built-in player off sends rows to any viewer via ACTION_VIEW with the file
		// URI.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menuBuiltInPlayer));
		AbsListView grid = waitForRows(main, 4);
		click(grid, 2);
		Intent i = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("video/*", i.getType());
		assertEquals(Uri.fromFile(new File(path(grid, 2))), i.getData());

		// The new activity still opens the outside viewer, so the saved choice, not this static
		// field, decides at start.
		Glorios_ActivityBase.isBUiltInVideoViewer = true;
		main = start();
		click(waitForRows(main, 4), 0);
		assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menuBuiltInPlayer));
		click(grid(main), 0);
		assertStarted(VideoPlayerActivity.class, nextStarted(main));
	}

	@Test
	public void menuAddsRenamesAndRemovesFavorite() {
		Intent i = menuIntent();
		Track t = i.getParcelableExtra("EXTRA_TRACK");
		Activity m = menu(i);
		// Not yet a favorite: plain icon, and the favorite item opens the add-to-playlist screen
		// and closes the menu.
		assertEquals(R.drawable.menu_favorite, icon(m));
		click(m, R.id.linfav);
		Intent add = nextStarted(m);
		assertStarted(Glorious_ActivityMoveToPlaylist.class, add);
		assertEquals(t.getId(), ((Track) add.getParcelableExtra("EXTRA_TRACK")).getId());
		assertTrue(m.isFinishing());

		MySql.addFavorite(app, t, "P");
		m = menu(i);
		assertEquals(R.drawable.menu_favorite_hover, icon(m));
		click(m, R.id.linrename);
		// The rename dialog starts with the track title; a blank title is refused and the menu
		// stays open.
		EditText title = dialog().findViewById(R.id.titleEdit);
		assertEquals(t.getTitle(), title.getText().toString());
		title.setText(" ");
		okDialog();
		assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		click(m, R.id.linrename);
		((EditText) dialog().findViewById(R.id.titleEdit)).setText("Renamed ");
		okDialog();
		// "Renamed " is stored trimmed; the wait covers an update that finishes later.
		waitFor(() -> count(MyProvider.FAVORITE_URI, "track_name = ?", "Renamed") == 1);
		assertTrue(m.isFinishing());

		m = menu(i);
		click(m, R.id.linfav);
		// On a favorite the same item asks for confirmation, then removes the favorite row.
		okDialog();
		waitFor(() -> count(MyProvider.FAVORITE_URI, null) == 0);
		assertTrue(m.isFinishing());
	}

	@Test
	public void menuMovesOpensFolderAndShowsInfo() {
		Intent i = menuIntent();
		Track t = i.getParcelableExtra("EXTRA_TRACK");
		File file = new File(t.getPath());
		Activity m = menu(i);
		click(m, R.id.lintransfer);
		// The move screen is started for a result; a cancel keeps the menu open, while RESULT_OK
		// closes it and broadcasts the favorites refresh.
		ShadowActivity.IntentForResult move = shadowOf(m).getNextStartedActivityForResult();
		assertStarted(Glorious_ActivityMoveToAnotherPlaylist.class, move.intent);
		shadowOf(m).receiveResult(move.intent, Activity.RESULT_CANCELED, null);
		assertFalse(m.isFinishing());
		shadowOf(m).receiveResult(move.intent, Activity.RESULT_OK, null);
		assertTrue(m.isFinishing());
		assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(m.getApplication()).getBroadcastIntents().get(0).getAction());

		m = menu(i);
		click(m, R.id.lingall);
		Intent gallery = nextStarted(m);
		assertStarted(Glorious_ActivityGallery.class, gallery);
		// The gallery is handed a Track whose title is the video's folder name.
		assertEquals(file.getParentFile().getName(), ((Track) gallery.getParcelableExtra("EXTRA_TRACK")).getTitle());

		m = menu(i);
		click(m, R.id.lininfo);
		String info = shadowOf(dialog()).getMessage().toString();
		assertTrue(info, info.contains("Size: " + MyUtils.getFileSizeString(file.length())));
	}

	@Test
	public void menuSharesWhenSomethingTakesItAndDeletes() {
		Intent i = menuIntent();
		Track t = i.getParcelableExtra("EXTRA_TRACK");
		Activity m = menu(i);
		click(m, R.id.linshare);
		// No activity handles ACTION_SEND yet, so the menu shows a toast and closes.
		assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"),
				new ResolveInfo());
		m = menu(i);
		click(m, R.id.linshare);
		// Once a handler is registered, a chooser wraps a send intent streaming the video file.
		Intent chooser = nextStarted(m), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File f = new File(t.getPath());
		assertEquals(f, new File(stream.getPath()));

		// The track path now names the non-empty videos folder, which the delete fails on, so the
		// menu stays open.
		t.setPath(videos.getPath());
		m = menu(new Intent(i).putExtra("EXTRA_TRACK", t));
		click(m, R.id.lindelete);
		okDialog();
		assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		t.setPath(f.getPath());
		m = menu(i);
		click(m, R.id.lindelete);
		okDialog();
		// A successful delete removes the file, its media store row and its last-view rows, then
		// closes the menu.
		assertFalse(f.exists());
		assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", t.getId()));
		assertEquals(0, count(MyProvider.LAST_VIEW_URI, null));
		assertTrue(m.isFinishing());
	}
}
