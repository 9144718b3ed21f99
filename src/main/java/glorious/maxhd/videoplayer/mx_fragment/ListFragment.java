/*
 * Base fragment for the video lists: it swaps fragments into fixed containers of the host
 * activity, picks a list or grid layout from a shared setting, and turns a clicked cursor row into
 * playback. Playback takes one of two paths chosen by the static flag
 * Glorios_ActivityBase.isBUiltInVideoViewer. With the built-in viewer, every cursor row becomes a
 * Track and the whole list goes to VideoPlayerActivity with the clicked index. Otherwise only the
 * current row is converted, for the last-view record, and its path goes to MyUtils.opeVideo.
 * playVideos reads media store columns, while playVideosDB reads the app's own table columns.
 */
package glorious.maxhd.videoplayer.mx_fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import glorious.maxhd.videoplayer.Glorios_ActivityBase;
import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_player_video.VideoPlayerActivity;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import java.util.ArrayList;

public class ListFragment extends Fragment {
	/**
	 * Simple name of the runtime class, so each subclass gets its own value, e.g. "SearchMedia".
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Replaces whatever is in R.id.mainLayout with f without using the back stack, so Back does
	 * not return to the old sub page; null is ignored. getActivity() must be non-null, so call
	 * this only while the fragment is attached.
	 */
	protected void changeSubPage(Fragment f) {
		if (f != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.mainLayout, f).commit();
		}
	}

	/**
	 * Plays videos from a media store cursor
	 * @param ctx context
	 * @param cursor media store cursor
	 * @param position position of the selected video
	 * @param isAddToLastView whether to add the video to the last viewed list
	 */
	@SuppressWarnings("deprecation") protected void playVideos(Context ctx, Cursor cursor, int position, boolean isAddToLastView) {
		// Read before the branch, while the cursor still sits on the clicked row; the loop in the
		// built-in branch moves the cursor, and the other branch opens the file from this path.
		String path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
		if (Glorios_ActivityBase.isBUiltInVideoViewer) {
			String _path;
			String _id;
			String _name;
			String _catId;
			String _catTitle;
			String _resolution;
			long _date;
			int _w, _h;
			long  _duration;
			ArrayList<Track> list = new ArrayList<>();
			// Walks from the first row rather than from position, so list indices line up with
			// adapter positions and position can be passed unchanged as the start index.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					_path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
					_id = cursor.getString(cursor.getColumnIndex(Video.VideoColumns._ID));
					_name = cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
					_catId = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_ID));
					_catTitle = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
					_duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
					_date = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_ADDED));
					Track v = new Track();
					// The WIDTH and HEIGHT columns exist only from API 16, so on older devices the
					// Track gets no album id. A 1920 by 1080 video gives "1920_1080", stored in
					// the album id field.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						_w = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
						_h = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
						_resolution = _w + "_" + _h;
						v.setAlbumId(_resolution);
					}
					// The media store reports duration in milliseconds, so 125000 becomes 125
					// seconds before formatting.
					v.setDuration(MyUtils.secondsToString(_duration/1000));
					v.setPublisgedAt(MyUtils.convertDateToString(_date));
					v.setId(_id);
					v.setTitle(_name);
					v.setChannelTitle(_catTitle);
					v.setChannelId(_catId);
					v.setPath(_path);
					v.setType("media");
					list.add(v);
				} while (cursor.moveToNext());
			}
	        // The player gets the full list and the clicked index; the last-view update runs only
	        // after the activity start is requested.
	        startActivity(new Intent(ctx, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", position));
	        // list.get throws if position is beyond the rows read, e.g. on an empty cursor; the
	        // exception is printed and only the last-view update is skipped.
	        try {
				Track track = list.get(position);
				if (isAddToLastView) {
					MyUtils.addToLastView(ctx, track);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Builds a single Track from the row the cursor is on, with the same fields as the
			// loop above, used only for the last-view record.
			String _path2;
			String _id2;
			String _name2;
			String _catId2;
			String _catTitle2;
			String _resolution2;
			long _date2;
			int _w2, _h2;

			long _duration2;
			_catId2 = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_ID));
			_catTitle2 = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
			_path2 = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
			_id2 = cursor.getString(cursor.getColumnIndex(Video.VideoColumns._ID));
			_name2 = cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
			_duration2 = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
			_date2 = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_ADDED));

			Track v2 = new Track();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				_w2 = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
				_h2 = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
				_resolution2 = _w2 + "_" + _h2;
				v2.setAlbumId(_resolution2);
			}
			v2.setDuration(MyUtils.secondsToString(_duration2/1000));
			v2.setPublisgedAt(MyUtils.convertDateToString(_date2));
			v2.setId(_id2);
			v2.setTitle(_name2);
			v2.setChannelTitle(_catTitle2);
			v2.setChannelId(_catId2);
			v2.setPath(_path2);
			v2.setType("media");
			// A failure to record the view is printed and does not stop the video from opening.
			if (isAddToLastView) {
				try {
					MyUtils.addToLastView(ctx, v2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MyUtils.opeVideo(getActivity(), path);
		}
	}

	/**
	 * Only for db video
	 * @param ctx context
	 * @param cursor database cursor
	 * @param position position of the selected video
	 * @param isAddToLastView whether to add the video to the last viewed list
	 */
	protected void playVideosDB(Context ctx, Cursor cursor, int position, boolean isAddToLastView) {
		// Same two paths as playVideos, but columns are read by the app's table names ("track_id",
		// "stream", "track_duration" and so on), and duration is kept as the stored string with no
		// millisecond conversion.
		if (Glorios_ActivityBase.isBUiltInVideoViewer) {
			ArrayList<Track> list = new ArrayList<>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String publishedAt 		= cursor.getString(cursor.getColumnIndex("publishedAt"));
					String id 		= cursor.getString(cursor.getColumnIndex("track_id"));
					String trackName 		= cursor.getString(cursor.getColumnIndex("track_name"));
					String trackPath 		= cursor.getString(cursor.getColumnIndex("stream"));
					String type 			= cursor.getString(cursor.getColumnIndex("type"));
					String artwork 			= cursor.getString(cursor.getColumnIndex("artwork"));
					String duration 		= cursor.getString(cursor.getColumnIndex("track_duration"));
					String channel_id 		= cursor.getString(cursor.getColumnIndex("channel_id"));
					String channel_title 	= cursor.getString(cursor.getColumnIndex("channel_title"));

					Track v = new Track();
					// The "media" type set here is overwritten by the row's "type" column a few
					// lines below, so the final type comes from the table.
					v.setType("media");
					v.setId(id);
					v.setVideo(true);
					v.setDuration(duration);
					v.setPath(trackPath);
					v.setType(type);
					v.setThumbnailURL(artwork);
					v.setTitle(trackName);
					v.setChannelId(channel_id);
					v.setChannelTitle(channel_title);
					v.setPublisgedAt(publishedAt);
					list.add(v);
				} while (cursor.moveToNext());
			}
			startActivity(new Intent(ctx, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", position));
			try {
				Track track = list.get(position);
				if (isAddToLastView) {
					MyUtils.addToLastView(ctx, track);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String publishedAt2 		= cursor.getString(cursor.getColumnIndex("publishedAt"));
			String id2 		= cursor.getString(cursor.getColumnIndex("track_id"));
			String trackName2 		= cursor.getString(cursor.getColumnIndex("track_name"));
			String trackPath2 		= cursor.getString(cursor.getColumnIndex("stream"));
			String type2 			= cursor.getString(cursor.getColumnIndex("type"));
			String artwork2 			= cursor.getString(cursor.getColumnIndex("artwork"));
			String duration2 		= cursor.getString(cursor.getColumnIndex("track_duration"));
			String channel_id2 		= cursor.getString(cursor.getColumnIndex("channel_id"));
			String channel_title2 	= cursor.getString(cursor.getColumnIndex("channel_title"));

			Track v2 = new Track();
			v2.setType("media");
			v2.setId(id2);
			v2.setVideo(true);
			v2.setDuration(duration2);
			v2.setPath(trackPath2);
			v2.setType(type2);
			v2.setThumbnailURL(artwork2);
			v2.setTitle(trackName2);
			v2.setChannelId(channel_id2);
			v2.setChannelTitle(channel_title2);
			v2.setPublisgedAt(publishedAt2);
			if (isAddToLastView) {
				try {
					MyUtils.addToLastView(ctx, v2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Opens the "stream" column value of the current row; no path is read before the
			// branch in this method.
			MyUtils.opeVideo(getActivity(), trackPath2);
		}
	}

	/**
	 * Null tracks are ignored; the true flag is passed through to MyUtils.playVideo.
	 */
	protected void playVideo(Track trackVideo) {
		if (trackVideo != null) {
			MyUtils.playVideo(getActivity(), trackVideo,true);
		}
	}

	/**
	 * Get current Layout
	 * 0 - list, 1 - grid_2, 2 - grid_3, 3 - grid_4
	 * @return Layout view
	 */
	protected int getLayout() {
		// Maps Glorios_ActivityBase.sLayout to a layout resource; any value outside 0 to 3, e.g.
		// -1 or 4, falls back to the plain list.
		int retval;
		switch (Glorios_ActivityBase.sLayout) {
		case 0:
			retval = R.layout.fragment_list;
			break;
		case 1:
			retval = R.layout.fragment_grid_2;
			break;
		case 2:
			retval = R.layout.fragment_grid_3;
			break;
		case 3:
			retval = R.layout.fragment_grid_4;
			break;
		default:
			retval = R.layout.fragment_list;
		}
		return retval;
	}

	/**
	 * Like changeSubPage but targets R.id.container; MainVideos overrides it to use
	 * R.id.mainLayout instead.
	 */
	protected void changePage(Fragment f) {
		if (f != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.container, f).commit();
		}
	}

	/**
	 * Adds f on top of R.id.main without removing the current fragment and records the transaction
	 * on the back stack, so Back removes f again.
	 */
	protected void addPage(Fragment f) {
		if (f != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().addToBackStack(null).add(R.id.main, f).commit();
		}
	}

}
