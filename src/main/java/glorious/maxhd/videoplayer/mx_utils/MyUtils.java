/*
 * Helpers shared across screens. playVideo chooses between the built-in player and an outside app
 * using the static setting in Glorios_ActivityBase, then records the view in history. The
 * remaining helpers format times, sizes and dates, and read and write int preferences.
 */
package glorious.maxhd.videoplayer.mx_utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import glorious.maxhd.videoplayer.Glorios_ActivityBase;
import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_player_video.VideoPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Playback, last-view, formatting and preference helpers.
 */
public class MyUtils {

	public static void playVideo(Context ctx, Track track, boolean isFromLastView) {
		if (Glorios_ActivityBase.isBUiltInVideoViewer) {
			ArrayList<Track> list = new ArrayList<Track>();
			list.add(track);
			// The built-in player gets a one-track list, so next and previous have nothing to move
			// to.
			ctx.startActivity(new Intent(ctx, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", 0));
		} else {
			opeVideo(ctx, track.getPath());
		}
		// Opening a track from the history page skips this write, so its history time is not
		// restamped.
		if (!isFromLastView) {
			addToLastView(ctx, track);
		}
	}

	public static void opeVideo(Context ctx, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Any app that handles a file URI with a video type can take it. startActivity throws if
		// none can; isCanLaunchIntent can check that beforehand.
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		ctx.startActivity(intent);
	}

	/** One last_view row a track, stamped with the current time in seconds. */
	public static void addToLastView(Context ctx, Track track) {
		ContentResolver cr = ctx.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("date_added", System.currentTimeMillis() / 1000);
		String[] args = { track.getId() };
		// Update first, and insert only when no row has this id. A track therefore keeps one
		// history row whose time moves forward.
		if (cr.update(MyProvider.LAST_VIEW_URI, cv, "track_id = ?", args) == 0) {
			cv.put("track_id", track.getId());
			cr.insert(MyProvider.LAST_VIEW_URI, cv);
		}
	}

	public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
		// True when at least one activity matches the intent.
		return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static String getBoldString(Context ctx, int resId) {
		// Wraps the resource text in bold tags, for display through HTML rendering.
		return "<b>" + ctx.getString(resId) + "</b>";
	}

	/** 95 gives "01:35", 3725 gives "1:02:05". */
	public static String secondsToString(long seconds) {
		// 3725 gives h = 1, m = 2 and s = 5.
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	public static String getFileSizeString(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double v = bytes / 1024.0;
		int i = 0;
		// 5,000,000 bytes gives 4882.8 KB, then 4.8 MB, and the loop stops below 1024. GB is the
		// cap, so 2 TB shows as 2048.0 GB.
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f %s", v, units[i]);
	}

	public static String convertDateToString(long seconds) {
		// Takes seconds, as stored in date_added, and multiplies by 1000 to get milliseconds; the
		// month name follows the device locale.
		return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	public static void putPrefInt(Context ctx, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
	}

	public static int getPrefInt(Context ctx, String key, int def) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, def);
	}
}
