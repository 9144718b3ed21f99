/*
 * Full-screen playback over a VideoView. onCreate reads the track list and start index from the
 * intent. play then sets mPosition, the title and the path, and starts the video. Button taps and
 * the completion callback both go through play, so mPosition names the track on screen. The menu
 * button opens the video menu for the current track.
 */
package glorious.maxhd.videoplayer.mx_player_video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import glorious.maxhd.videoplayer.Glorious_ActivityVideoMenu;
import glorious.maxhd.videoplayer.R;
import glorious.maxhd.videoplayer.mx_model.Track;

import java.util.ArrayList;

/**
 * Plays the "EXTRA_VIDEOS" list from "EXTRA_POSITION"; previous and next move through it, and the
 * end of a video plays the next one.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	private ArrayList<Track> mVideos;
	private int mPosition;
	private VideoView mVideoView;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		mVideos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
		// Defaults to 0 when absent. The index must lie within the list, because play reads it
		// directly.
		mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mTitle = (TextView) findViewById(R.id.videoTitle);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(this);
		findViewById(R.id.buttonPrevious).setOnClickListener(this);
		findViewById(R.id.buttonNext).setOnClickListener(this);
		findViewById(R.id.buttonMenu).setOnClickListener(this);
		play(mPosition);
	}

	private void play(int position) {
		mPosition = position;
		// A position outside the list throws, so callers check the bounds first.
		Track track = mVideos.get(position);
		mTitle.setText(track.getTitle());
		mVideoView.setVideoPath(track.getPath());
		mVideoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonPrevious:
			// At the first track previous does nothing; there is no wrap-around.
			if (mPosition > 0) {
				play(mPosition - 1);
			}
			break;
		case R.id.buttonNext:
			// With three tracks, next from index 2 does nothing.
			if (mPosition < mVideos.size() - 1) {
				play(mPosition + 1);
			}
			break;
		case R.id.buttonMenu:
			startActivity(new Intent(this, Glorious_ActivityVideoMenu.class)
					.putExtra("EXTRA_TRACK", mVideos.get(mPosition))
					.putExtra("EXTRA_IS_FROM_PLAYER", true));
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mPosition < mVideos.size() - 1) {
			play(mPosition + 1);
		} else {
			// After the last track the activity closes.
			finish();
		}
	}
}
