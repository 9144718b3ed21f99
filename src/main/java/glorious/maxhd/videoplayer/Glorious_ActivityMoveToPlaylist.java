/*
 * Lets the user add the Track from "EXTRA_TRACK" to a playlist. The list shows every playlist name
 * read from MyProvider, and the button first creates the typed name. Both paths end in
 * onPlaylistChosen, which subclasses override to move the track instead of adding it. The base
 * version adds a favorite row and closes.
 */
package glorious.maxhd.videoplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import glorious.maxhd.videoplayer.mx_database.MyProvider;
import glorious.maxhd.videoplayer.mx_database.MySql;
import glorious.maxhd.videoplayer.mx_model.Track;

import java.util.ArrayList;

/**
 * Adds the track of "EXTRA_TRACK" to a chosen playlist, or to a new one.
 */
public class Glorious_ActivityMoveToPlaylist extends Activity {
	protected Track mTrack;
	protected EditText mNewPlaylistName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_glorious);
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
		((TextView) findViewById(R.id.title)).setText(mTrack.getTitle());
		mNewPlaylistName = (EditText) findViewById(R.id.newPlaylistName);
		findViewById(R.id.buttonAddPlaylist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mNewPlaylistName.getText().toString().trim();
				// The input is trimmed first, so a name made only of spaces counts as empty and
				// just shows a message.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(Glorious_ActivityMoveToPlaylist.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
				} else {
					// addPlaylist skips a name that already exists, so typing an existing name
					// simply picks that playlist.
					MySql.addPlaylist(Glorious_ActivityMoveToPlaylist.this, name);
					onPlaylistChosen(name);
				}
			}
		});

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getPlaylists()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are the name strings from getPlaylists, in cursor order.
				onPlaylistChosen((String) parent.getItemAtPosition(position));
			}
		});
	}

	protected ArrayList<String> getPlaylists() {
		ArrayList<String> names = new ArrayList<>();
		Cursor cursor = getContentResolver().query(MyProvider.PLAYLIST_URI, new String[] { "playlist_name" }, null, null, null);
		// A null cursor yields an empty list rather than a failure.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
			cursor.close();
		}
		return names;
	}

	/**
	 * addFavorite ignores a track that is already in this playlist, so choosing it again adds
	 * nothing but still closes.
	 */
	protected void onPlaylistChosen(String name) {
		MySql.addFavorite(this, mTrack, name);
		finish();
	}
}
