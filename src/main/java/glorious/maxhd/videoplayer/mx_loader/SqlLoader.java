/*
 * Factory of background loaders over the media store. The one loader here reads the folder name of
 * each external video and returns the distinct names.
 */
package glorious.maxhd.videoplayer.mx_loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loaders over the media store.
 */
public class SqlLoader {

	/**
	 * The distinct folder (bucket display) names of the media store's videos.
	 */
	public static Loader<HashSet<String>> initVideosAlbums(Context context) {
		return new AsyncTaskLoader<HashSet<String>>(context) {
			@SuppressWarnings("deprecation")
			@Override
			public HashSet<String> loadInBackground() {
				// The set drops duplicates, so ten videos in two folders give two names, and order
				// is not kept. A null cursor returns an empty set.
				HashSet<String> albums = new HashSet<>();
				Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media.BUCKET_DISPLAY_NAME }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						albums.add(cursor.getString(0));
					}
					cursor.close();
				}
				return albums;
			}
		};
	}
}
