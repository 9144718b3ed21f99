/*
 * Lists device videos from a MediaStore cursor in list or grid rows, and opens the track menu from
 * each row's menu button. The layout is picked once in the constructor from
 * Glorios_ActivityBase.sLayout. bindView shows the title, formatted duration, date added and
 * thumbnail, and tags the menu button with the cursor position. onClick moves the adapter's cursor
 * to that row, builds a Track by hand from MediaStore columns, and passes it to
 * Glorious_MenuActivitymain as a non-favorite.
 */
package glorious.maxhd.videoplayer.mx_adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import glorious.maxhd.videoplayer.Glorios_ActivityBase;
import glorious.maxhd.videoplayer.Glorious_MenuActivitymain;
import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_app.MyApp;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements OnClickListener
{
	protected LayoutInflater mInflater;
	private boolean isGrid;
	private MyImageUtil mMyImageUtil;
	private FragmentActivity ctx;
	private int row;

	public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo)
	{
		super(context, row, c, uiBindFrom, uiBindTo, 0);
		this.row = row;
		this.isGrid = Glorios_ActivityBase.sLayout != 0;
		
		// Any non-zero sLayout selects the grid row; zero keeps the row layout passed in.
		if (isGrid)
		{
			this.row = R.layout.row_video_grid;
		}
		
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// With a null parent, the row root's XML layout params are not applied.
		final View view = mInflater.inflate(row, null);
		
		return view;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor)
	{
		super.bindView(row, context, cursor);

		final ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
		final TextView title = (TextView) row.findViewById(R.id.title);
		final TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
		final TextView timeText = (TextView) row.findViewById(R.id.time);

		final String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		final String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		final Long  duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
		final long  date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
		
		title.setText(trackName);
		// The cursor position is stored as an Integer tag so onClick can move back to this row.
		menuToggleButton.setTag(cursor.getPosition());
		menuToggleButton.setOnClickListener(this);
		// MediaStore gives DURATION in milliseconds. Integer division turns 125999 ms into 125
		// seconds before secondsToString formats it.
		timeText.setText("Duratation: " + MyUtils.secondsToString(duration/1000L));
		// The chosen layout may lack titlePublishedAt, so the date is only set when that view
		// exists.
		if (publishedAt != null)
		{
			// DATE_ADDED is passed on as stored, which MediaStore records in seconds since the
			// epoch.
			publishedAt.setText("Date: " + MyUtils.convertDateToString(date));
		}
		
		final ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
		mMyImageUtil.loadImageLocalVideo(trackPath, image);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.menuButton)
		{
			Integer position = (Integer) v.getTag();
			final Cursor cursor = getCursor();
			// CursorAdapter moves the cursor to each row before binding, so leaving it here does
			// not affect later rows.
			cursor.moveToPosition(position);

			String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
			String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
			String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
			// Every Track built here gets the type "media". Below, the bucket id and display name
			// fill the channel fields.
			String type = "media";
			long  duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
			long  date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
			String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
			String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));


			final Track track = new Track();
			track.setId(id);
			track.setChannelTitle(catTitle);
			track.setChannelId(catId);
			// Duration and date are formatted the same way as in bindView, so the Track carries
			// display strings rather than raw numbers.
			track.setDuration(MyUtils.secondsToString(duration/1000L));
			track.setPath(trackPath);
			track.setType(type);
			track.setPublisgedAt(MyUtils.convertDateToString(date));
			track.setTitle(trackName);
			
			// The started activity receives the track and a false favorite flag.
			ctx.startActivity(new Intent(ctx, Glorious_MenuActivitymain.class)
			.putExtra("EXTRA_TRACK", track)
				.putExtra("EXTRA_IS_FAVORITE", false));

		}

	}

}
