/*
 * Application object that exposes itself through a static getter and holds one MyImageUtil for the
 * whole process. isFavorite asks MyProvider whether any favorite row, in any playlist, carries the
 * track's id.
 */
package glorious.maxhd.videoplayer.mx_app;

import android.app.Application;
import android.database.Cursor;

import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;

/**
 * Application singleton holding the shared thumbnail loader.
 */
public class MyApp extends Application {
	private static MyApp sInstance;
	private MyImageUtil mMyImageUtil;

	public static MyApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the application has been created.
		sInstance = this;
		mMyImageUtil = new MyImageUtil();
	}

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	public boolean isFavorite(Track track) {
		Cursor c = getContentResolver().query(MyProvider.FAVORITE_URI, new String[] { "_id" }, "track_id = ?", new String[] { track.getId() }, null);
		if (c == null) {
			return false;
		}
		// True for a row in any playlist; a null cursor counts as not favorite.
		boolean result = c.getCount() > 0;
		c.close();
		return result;
	}
}
