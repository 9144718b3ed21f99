// Stand-in for Android's media store, for running under Robolectric: it lists the videos
// found under a folder in an in-memory table, with MP4 headers read by isoparser.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;

public class MediaStoreProvider extends ContentProvider {
	public static File root = new File(System.getProperty("videos", "stubs/media"));
	private static final List<String> EXTENSIONS = Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "avi", "mov");
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _size INTEGER,"
				+ " date_added INTEGER, duration INTEGER, width INTEGER, height INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
		List<File> files = new ArrayList<>();
		scan(root, files);
		files.sort(null);
		for (File f : files) {
			String name = f.getName();
			File parent = f.getAbsoluteFile().getParentFile();
			ContentValues v = new ContentValues();
			v.put("_data", f.getAbsolutePath());
			v.put("title", name.substring(0, name.lastIndexOf('.')));
			v.put("_size", f.length());
			v.put("date_added", f.lastModified() / 1000);
			v.put("bucket_id", String.valueOf(parent.getAbsolutePath().hashCode()));
			v.put("bucket_display_name", parent.getName());
			long duration = 0;
			int width = 0, height = 0;
			try (IsoFile iso = new IsoFile(f.getPath())) {
				MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
				// Only files that isoparser can read get a duration and size here; MKV, WebM and
				// AVI keep 0, unlike Android's media store.
				duration = mvhd.getDuration() * 1000 / mvhd.getTimescale();
				for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
					TrackHeaderBox tkhd = track.getTrackHeaderBox();
					if (tkhd.getWidth() > 0) {
						width = (int) tkhd.getWidth();
						height = (int) tkhd.getHeight();
						break;
					}
				}
			} catch (Exception e) {
			}
			v.put("duration", duration);
			v.put("width", width);
			v.put("height", height);
			mDb.insert("video", null, v);
		}
		return true;
	}

	private static void scan(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				scan(f, out);
			} else if (EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
				out.add(f);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every URI reads the one video table, whereas Android's media store answers by URI.
		Cursor c = mDb.query("video", projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mDb.delete("video", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// Gives null where Android's media store returns a MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Refused here; Android's media store accepts inserts and updates.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
