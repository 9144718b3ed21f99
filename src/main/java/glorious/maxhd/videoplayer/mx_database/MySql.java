/*
 * Static helpers for favorites and playlists, all going through MyProvider's URIs, plus removal of
 * a video from the media store. A favorite row copies the track's fields and adds a playlist name
 * and two order columns. position_playlist orders rows inside one playlist, and position_video
 * orders them in the All videos view. Playlists live in their own table, and favorite rows link to
 * them only by name, so renames and removals touch both tables by name.
 */
package glorious.maxhd.videoplayer.mx_database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import glorious.maxhd.videoplayer.mx_model.Track;

import java.io.File;
import java.util.LinkedList;

/**
 * Favorite, playlist and media operations over MyProvider and the media store.
 */
public class MySql {
	/** Marker name Fragment_Favorite uses for the "All videos" order. */
	private static final String ALL_VIDEOS = "---art---";

	/**
	 * Reverse of addFavorite's column mapping. The cursor must include each column named here, and
	 * the returned Track always has isVideo set to true.
	 */
	public static Track initTrack(Cursor c) {
		Track v = new Track();
		v.setId(c.getString(c.getColumnIndex("track_id")));
		v.setTitle(c.getString(c.getColumnIndex("track_name")));
		v.setPath(c.getString(c.getColumnIndex("stream")));
		v.setType(c.getString(c.getColumnIndex("type")));
		v.setThumbnailURL(c.getString(c.getColumnIndex("artwork")));
		v.setDuration(c.getString(c.getColumnIndex("track_duration")));
		v.setChannelId(c.getString(c.getColumnIndex("channel_id")));
		v.setChannelTitle(c.getString(c.getColumnIndex("channel_title")));
		v.setPublisgedAt(c.getString(c.getColumnIndex("publishedAt")));
		v.setVideo(true);
		return v;
	}

	/**
	 * Counts the favorite rows that match the clause; a null cursor counts as zero.
	 */
	private static int count(ContentResolver cr, String where, String[] args) {
		Cursor c = cr.query(MyProvider.FAVORITE_URI, new String[] { "_id" }, where, args, null);
		if (c == null) {
			return 0;
		}
		int n = c.getCount();
		c.close();
		return n;
	}

	/** One past the column's highest value, so a new row sorts last even after removals. */
	private static int next(ContentResolver cr, String column, String where, String[] args) {
		Cursor c = cr.query(MyProvider.FAVORITE_URI, new String[] { "MAX(" + column + ")" }, where, args, null);
		// An empty table, or one holding only NULLs, gives 0. With positions 0, 1 and 4 the result
		// is 5, because gaps left by removals are not filled.
		int n = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0;
		c.close();
		return n;
	}

	/** Where clause for the track's favorite rows; an empty playlist name means all of them. */
	private static String trackWhere(String playlistName) {
		return TextUtils.isEmpty(playlistName) ? "track_id = ?" : "track_id = ? AND playlist_name = ?";
	}

	private static String[] trackArgs(Track track, String playlistName) {
		return TextUtils.isEmpty(playlistName) ? new String[] { track.getId() } : new String[] { track.getId(), playlistName };
	}

	public static void removeFavorite(Context ctx, Track track, String playlistName) {
		// With an empty playlist name the track leaves every playlist at once.
		ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, trackWhere(playlistName), trackArgs(track, playlistName));
	}

	public static void renameFavorite(Context ctx, Track track, String playlistName, String newTitle) {
		ContentValues cv = new ContentValues();
		cv.put("track_name", newTitle);
		// Only the stored track_name changes; the file and its media store entry keep their own
		// name.
		ctx.getContentResolver().update(MyProvider.FAVORITE_URI, cv, trackWhere(playlistName), trackArgs(track, playlistName));
	}

	public static boolean removeMedia(Context ctx, String id, String path) {
		File file = new File(path);
		// The return value of delete is not read; the exists check that follows decides, so a path
		// with no file also counts as removed.
		file.delete();
		if (file.exists()) {
			return false;
		}
		ContentResolver cr = ctx.getContentResolver();
		String[] args = { id };
		// Once the file is gone, the media store row and every favorite and history row with this
		// id are deleted, so the lists stop showing it.
		cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", args);
		cr.delete(MyProvider.FAVORITE_URI, "track_id = ?", args);
		cr.delete(MyProvider.LAST_VIEW_URI, "track_id = ?", args);
		return true;
	}

	public static void renamePlaylist(Context ctx, String oldName, String newName) {
		ContentResolver cr = ctx.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("playlist_name", newName);
		String[] args = { oldName };
		// Both tables are matched by the old name, so the favorite rows stay linked to the renamed
		// playlist.
		cr.update(MyProvider.PLAYLIST_URI, cv, "playlist_name = ?", args);
		cr.update(MyProvider.FAVORITE_URI, cv, "playlist_name = ?", args);
	}

	public static boolean removePlaylist(Context ctx, String name) {
		// The playlist row goes first. The result only tells whether that row existed, not whether
		// any favorite rows were deleted with it.
		boolean result = removePlaylistWithoutElements(ctx, name);
		ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "playlist_name = ?", new String[] { name });
		return result;
	}

	/** The playlist's favorite rows stay and still show under "All videos". */
	public static boolean removePlaylistWithoutElements(Context ctx, String name) {
		return ctx.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", new String[] { name }) > 0;
	}

	/** ids are favorite _id values in their new order. */
	public static void setNewPosition(Context ctx, LinkedList<String> ids, String playlistName) {
		// The marker selects the All videos column; any other name orders rows within that
		// playlist.
		String column = ALL_VIDEOS.equals(playlistName) ? "position_video" : "position_playlist";
		ContentResolver cr = ctx.getContentResolver();
		int i = 0;
		for (String id : ids) {
			ContentValues cv = new ContentValues();
			// Positions become 0, 1, 2 and so on in list order, with one update per row.
			cv.put(column, i++);
			cr.update(MyProvider.FAVORITE_URI, cv, "_id = ?", new String[] { id });
		}
	}

	public static void addPlaylist(Context ctx, String name) {
		ContentResolver cr = ctx.getContentResolver();
		Cursor c = cr.query(MyProvider.PLAYLIST_URI, new String[] { "_id" }, "playlist_name = ?", new String[] { name }, null);
		// A null cursor counts as missing, so the insert is still attempted.
		boolean exists = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (!exists) {
			ContentValues cv = new ContentValues();
			cv.put("playlist_name", name);
			cr.insert(MyProvider.PLAYLIST_URI, cv);
		}
	}

	public static void addFavorite(Context ctx, Track track, String playlistName) {
		ContentResolver cr = ctx.getContentResolver();
		// A track is kept only once per playlist; the same track in another playlist gets its own
		// row.
		if (count(cr, "track_id = ? AND playlist_name = ?", new String[] { track.getId(), playlistName }) > 0) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("track_id", track.getId());
		cv.put("track_name", track.getTitle());
		cv.put("stream", track.getPath());
		cv.put("type", track.getType());
		cv.put("artwork", track.getThumbnailURL());
		cv.put("track_duration", track.getDuration());
		cv.put("channel_id", track.getChannelId());
		cv.put("channel_title", track.getChannelTitle());
		cv.put("publishedAt", track.getPublisgedAt());
		cv.put("playlist_name", playlistName);
		// The new row goes last in its playlist and last in All videos. Both values are read
		// before the insert.
		cv.put("position_playlist", next(cr, "position_playlist", "playlist_name = ?", new String[] { playlistName }));
		cv.put("position_video", next(cr, "position_video", null, null));
		cr.insert(MyProvider.FAVORITE_URI, cv);
	}

	public static void moveFavorite(Context ctx, Track track, String playlistName) {
		ContentResolver cr = ctx.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("playlist_name", playlistName);
		cv.put("position_playlist", next(cr, "position_playlist", "playlist_name = ?", new String[] { playlistName }));
		// Every favorite row of the track moves, from whichever playlist it was in. All of them
		// get the same new position, one past the target playlist's highest.
		cr.update(MyProvider.FAVORITE_URI, cv, "track_id = ?", new String[] { track.getId() });
	}
}
