package glorious.maxhd.videoplayer;

import android.os.Bundle;
import android.view.View;

import glorious.maxhd.videoplayer.mx_database.MySql;

/**
 * Moves the favorite rows of "EXTRA_TRACK" to a chosen playlist and answers RESULT_OK.
 */
public class Glorious_ActivityMoveToAnotherPlaylist extends Glorious_ActivityMoveToPlaylist {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.newPlaylistRow).setVisibility(View.GONE);
	}

	@Override
	protected void onPlaylistChosen(String name) {
		// Every favorite row of the track moves, whatever playlist held it; the caller gets
		// RESULT_OK afterwards.
		MySql.moveFavorite(this, mTrack, name);
		setResult(RESULT_OK);
		finish();
	}
}
