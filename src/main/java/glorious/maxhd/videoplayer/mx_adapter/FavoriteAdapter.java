/*
 * Binds favorite or playlist rows from a cursor into list or grid rows, and opens the track menu
 * when a row's menu button is tapped. The row layout is fixed at construction: a non-zero
 * Glorios_ActivityBase.sLayout swaps in the grid layout. bindView tags each menu button with its
 * cursor position. onClick uses that tag to move the adapter's cursor back to the row, rebuilds a
 * Track with MySql.initTrack, and starts Glorious_MenuActivitymain with the favorite flag set and
 * the playlist name.
 */
package glorious.maxhd.videoplayer.mx_adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import glorious.maxhd.videoplayer.mx_database.MySql;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements OnClickListener
{
	private Context ctx;
	private int row;
	private boolean isGrid;
	private LayoutInflater mInflater;
	private MyImageUtil mMyImageUtil;
	private String mPlaylistName;

	public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, String playlistName)
	{
		super(context, row, c, uiBindFrom, uiBindTo, 0);
		this.row = row;
		mPlaylistName = playlistName;
		
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		// sLayout is read only here, so a later change to it does not affect this adapter's rows.
		isGrid = Glorios_ActivityBase.sLayout != 0;
		
		if (isGrid)
		{
			this.row = R.layout.row_video_grid;
		}
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Inflating with a null parent means the layout root's XML layout params are not applied.
		final View view = mInflater.inflate(row, null);
		return view;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor)
	{
		super.bindView(row, context, cursor);

		final ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
		final TextView time = (TextView) row.findViewById(R.id.time);
		final TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

		final String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
		cursor.getString(cursor.getColumnIndex("type"));
		cursor.getString(cursor.getColumnIndex("artwork"));
		final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
		final String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
		
		// The cursor position is stored as a boxed Integer tag and read back in onClick. It is the
		// cursor row, not a child index of the list.
		menuToggleButton.setTag(cursor.getPosition());
		menuToggleButton.setOnClickListener(this);
		
		time.setVisibility(View.VISIBLE);
		time.setText(duration);
		
		final ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
		// Clears the thumbnail left on a recycled row before the new one is requested.
		image.setImageBitmap(null);
		
		mMyImageUtil.loadImageLocalVideo(trackPath, image);

		// The published-date view may be missing from the chosen layout, so it is only filled when
		// found.
		if (publishedAt != null)
		{
			publishedAt.setText(publisgedAt);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.menuButton)
		{
			final Integer position = (Integer) v.getTag();
			final Cursor cursor = getCursor();
			// Moving the shared cursor here does not disturb later rows, because CursorAdapter
			// moves the cursor to each row's position before calling bindView.
			cursor.moveToPosition(position);

			final Track track = MySql.initTrack(cursor);
			
			ctx.startActivity(new Intent(ctx, Glorious_MenuActivitymain.class)
			.putExtra("EXTRA_TRACK", track)
				.putExtra("EXTRA_IS_FAVORITE", true)
				.putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));
		}

	}
}
