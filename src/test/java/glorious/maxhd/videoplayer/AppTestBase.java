/*
 * Each test runs over its own temporary copy of the stub media folder, which the test media store
 * provider serves under the "media" authority, so the app's queries see the sample videos and any
 * deletes touch only the copy. Subclasses drive activities through shared helpers. They idle the
 * main looper and poll until the UI reaches a state, read titles from cursor-backed rows, and
 * click rows or views. Other helpers read started intents, count rows at a content URI, and build
 * a Track the way the Videos page does.
 */
package glorious.maxhd.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import host.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test over a copy of the sample videos, registered as the media store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * TemporaryFolder gives every test a new folder and deletes it afterwards, so a video deleted
	 * by one test is back for the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File videos;
	protected Context app;

	@Before
	public void setUpMediaStore() throws Exception {
		videos = tmp.newFolder("videos");
		// Files.walk visits the root first and each folder before its entries; the root
		// relativizes to an empty string and resolves to the videos folder itself, so each
		// directory exists before files are copied into it.
		Path from = new File("stubs/media").toPath();
		try (var paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, videos.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Static field read by the provider; set per test so queries see this test's copy.
		MediaStoreProvider.root = videos;
		// "media" is the authority of MediaStore URIs, so resolver calls on
		// MediaStore.Video.Media.EXTERNAL_CONTENT_URI reach this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting loaders and background threads finish, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Up to 400 polls with 25 ms sleeps, about 10 s of wall time; idling runs posted
		// main-thread work such as loader callbacks, while the sleep lets real background threads
		// progress.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	protected static AbsListView grid(Activity activity) {
		return (AbsListView) activity.findViewById(R.id.grid);
	}

	/** Waits until the activity's list shows the given number of rows. */
	protected static AbsListView waitForRows(Activity activity, int count) {
		// Null checks cover a page whose grid or adapter is not set yet, and the grid is looked up
		// again on each poll because switching pages can replace it.
		waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null
				&& grid(activity).getAdapter().getCount() == count);
		return grid(activity);
	}

	protected static String titleAt(AbsListView grid, int position) {
		Cursor c = (Cursor) grid.getItemAtPosition(position);
		int column = c.getColumnIndex("title");
		// Media store cursors have "title" and favorite cursors "track_name"; getColumnIndex
		// returns -1 for a missing column, which selects the fallback.
		return c.getString(column < 0 ? c.getColumnIndex("track_name") : column);
	}

	protected static void click(AbsListView grid, int position) {
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// performClick returns false when no listener is attached, so an unwired button fails
		// here.
		assertTrue(v.performClick());
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected int count(Uri uri, String where, String... args) {
		// No arguments are passed as null selection args rather than an empty array.
		try (Cursor c = app.getContentResolver().query(uri, null, where, args.length == 0 ? null : args, null)) {
			return c.getCount();
		}
	}

	/** A media store video as the Videos page's menu button builds it. */
	protected Track mediaTrack(String title) {
		try (Cursor c = app.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, "title = ?", new String[] { title }, null)) {
			// Precondition: a video with this title exists; otherwise the reads below have no row.
			c.moveToFirst();
			Track t = new Track();
			t.setId(c.getString(c.getColumnIndex("_id")));
			t.setTitle(title);
			t.setPath(c.getString(c.getColumnIndex("_data")));
			t.setType("media");
			t.setChannelTitle(c.getString(c.getColumnIndex("bucket_display_name")));
			// The media store duration is in milliseconds, e.g. 12000 ms gives 12 s and then
			// "00:12".
			t.setDuration(MyUtils.secondsToString(c.getLong(c.getColumnIndex("duration")) / 1000));
			return t;
		}
	}
}
