/*
 * Shows the videos of one folder. It reads the Track from "EXTRA_TRACK", puts its title in the
 * header and places a MediaByCategory list, built from the track's id, in the container.
 */
package glorious.maxhd.videoplayer;

import android.os.Bundle;
import android.widget.TextView;

import glorious.maxhd.videoplayer.mx_fragment.MediaByCategory;
import glorious.maxhd.videoplayer.mx_model.Track;

/**
 * The videos of one folder; the track's id and title are the folder's name.
 */
public class Glorious_ActivityGallery extends Glorios_ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_glorious);
		Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
		((TextView) findViewById(R.id.title)).setText(track.getTitle());
		// On recreation the fragment manager restores the list fragment itself, so the transaction
		// runs only when there is no saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, MediaByCategory.newInstance(track.getId())).commit();
		}
	}
}
