/*
 * Binds recently viewed rows from a cursor into list or grid rows, and opens the track menu from
 * each row's menu button. The layout is chosen once in the constructor, and a non-zero
 * Glorios_ActivityBase.sLayout selects the grid row. bindView stores the cursor position on the
 * menu button. onClick moves the adapter's cursor to that row, builds a Track with
 * MySql.initTrack, and starts Glorious_MenuActivitymain marked as not a favorite and as coming
 * from the last-viewed list.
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
import android.widget.ImageButton;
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

public class LastViewAdapter extends SimpleCursorAdapter implements OnClickListener
{
	private Context ctx;
	private int row;
	private boolean isGrid;
	private LayoutInflater mInflater;
	private MyImageUtil mMyImageUtil;

	public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo)
	{
		super(context, row, c, uiBindFrom, uiBindTo, 0);
		this.row = row;
		ctx = context;

		mInflater = LayoutInflater.from(context);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		// sLayout is read only here, so the layout stays fixed for this adapter's lifetime.
		isGrid = Glorios_ActivityBase.sLayout != 0;
		
		if (isGrid)
		{
			this.row = R.layout.row_video_grid;
		}
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// With a null parent, the XML layout params on the row root are not applied.
		final View view = mInflater.inflate(row, null);
		return view;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor)
	{
		super.bindView(row, context, cursor);

		// The menuButton view in the chosen layout must be an ImageButton, or this cast throws
		// ClassCastException.
		final ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
		final TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
		final TextView time = (TextView) row.findViewById(R.id.time);

		final String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
		final String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
		cursor.getString(cursor.getColumnIndex("type"));
		cursor.getString(cursor.getColumnIndex("artwork"));
		final boolean isVideo = true;
		final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
		// The cursor position is stored as an Integer tag so onClick can find the same row again.
		menuToggleButton.setTag(cursor.getPosition());
		menuToggleButton.setOnClickListener(this);
		
		// Because isVideo is fixed at true, every row shows its menu button and duration.
		if (isVideo)
		{
			menuToggleButton.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			time.setText(duration);
		}
		else
		{
			menuToggleButton.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}

		final ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
		// Clears any thumbnail left on a recycled row before loading the one for this path.
		image.setImageBitmap(null);
		mMyImageUtil.loadImageLocalVideo(trackPath, image);

		// Some layouts may not have the published-date view, so the text is only set when it is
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
			// CursorAdapter moves the cursor again before each bind, so leaving it on this row
			// does not affect later rows.
			cursor.moveToPosition(position);

			final Track track = MySql.initTrack(cursor);
			
			ctx.startActivity(new Intent(ctx, Glorious_MenuActivitymain.class)
			.putExtra("EXTRA_TRACK", track)
				.putExtra("EXTRA_IS_FAVORITE", false)
				.putExtra("EXTRA_FROM_LAST_VIEW", true));
		}

	}
}
