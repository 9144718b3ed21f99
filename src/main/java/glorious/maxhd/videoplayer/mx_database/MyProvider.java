/*
 * Content provider over a private SQLite database with three tables. The first path segment of
 * each URI picks the table and is checked against a fixed list; anything else is rejected with
 * IllegalArgumentException. Each query registers its cursor for change notices on the URI it came
 * from, and each insert, update and delete notifies that URI. Loaders watching a table therefore
 * reload after writes made through this provider.
 */
package glorious.maxhd.videoplayer.mx_database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own tables (favorite, playlist, last_view); the URI's path segment names the table.
 */
public class MyProvider extends ContentProvider {
	public static final String AUTHORITY = "glorious.maxhd.videoplayer.provider";
	public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorite");
	public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlist");
	public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/last_view");
	/**
	 * Whitelist of table names: it guards incoming URIs and also lists what onUpgrade drops.
	 */
	private static final List<String> TABLES = Arrays.asList("favorite", "playlist", "last_view");

	private DbHelper mHelper;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Schema version 1; raising it runs onUpgrade, which drops every table along with its
			// data.
			super(context, "videoplayer.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, track_name TEXT,"
					+ " stream TEXT, type TEXT, artwork TEXT, track_duration TEXT, channel_id TEXT, channel_title TEXT,"
					+ " publishedAt TEXT, playlist_name TEXT, position_playlist INTEGER, position_video INTEGER)");
			db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)");
			db.execSQL("CREATE TABLE last_view (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, date_added INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop and recreate, so an upgrade discards all favorites, playlists and history.
			for (String t : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + t);
			}
			onCreate(db);
		}
	}

	private static String table(Uri uri) {
		// FAVORITE_URI gives "favorite". A URI with no path gives null, which the list lacks, so
		// it throws. Segments after the first are ignored, so an appended row id still addresses
		// the whole table.
		String t = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		if (!TABLES.contains(t)) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return t;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public boolean onCreate() {
		mHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Lets the returned cursor, and any loader holding it, learn of later changes on this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		// The notice is sent even when the insert failed.
		notifyChange(uri);
		// SQLite returns -1 on failure, which maps to null; otherwise the row id is appended, so
		// id 7 gives the favorite URI ending in /7.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table; the notice goes out whatever the count.
		int n = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		notifyChange(uri);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return n;
	}
}
