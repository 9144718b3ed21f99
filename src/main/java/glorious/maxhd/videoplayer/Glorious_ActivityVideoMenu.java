/*
 * Shows an action menu for one video Track passed in the launching Intent. The menu can toggle the
 * track as a favorite or pick a playlist for it, move it to another playlist, open the channel
 * gallery, show file info, share, rename or delete it. Each click stores an action code in Ad_Mob
 * and shows a loaded interstitial first, and onAdClosed then replays the same action and loads the
 * next ad. When no ad is loaded, the action runs at once. Most actions that open another screen or
 * change the database close this menu. The move-to-another-playlist screen is started for result
 * with code 20, and a RESULT_OK reply broadcasts ACTION_UPDATE_MAIN_FAVORITE before closing.
 */
package glorious.maxhd.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import glorious.maxhd.videoplayer.mx_app.MyApp;
import glorious.maxhd.videoplayer.mx_database.MySql;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;
import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Glorious_ActivityVideoMenu extends Activity{
	// Menu action to run once the interstitial ad is closed
	public int Ad_Mob;
	public int fb_Ad;	
	ImageView imgfav;
	LinearLayout lingall;
	LinearLayout linfav;
	LinearLayout lininfo;
	LinearLayout lintransfer;
	LinearLayout linshare;
	LinearLayout linrename;
	LinearLayout lindelete;
	/**
	 * Read from EXTRA_TRACK in init and used by every menu action, so it is set before any click
	 * listener can fire.
	 */
	private Track mTrack;
	/**
	 * Comes from EXTRA_IS_FAVORITE and is ORed with MyApp's own favorite check, so either source
	 * alone marks the track as a favorite.
	 */
	private Boolean mIsFavorite;
	private Boolean mIsFromPlayer;
	private Boolean mIsFromLastView;
	private MyImageUtil mMyImageUtil;
	/**
	 * Prefix of the remove-favorite confirmation message; the track name and " ?" are appended to
	 * it in removeFavorite.
	 */
	private String deleteBody;
	/**
	 * Taken from EXTRA_PLAYLIST_NAME and null when the caller omits it; passed to MySql as the
	 * playlist for removing or renaming a favorite.
	 */
	private String mPlaylistName;


	/**
	 * Created even when ads are inactive, so listeners can call isLoaded without a null check;
	 * with no ad unit set and no request made, isLoaded stays false and each click runs its action
	 * directly.
	 */
	private InterstitialAd mInterstitialAd;
	
	/**
	 * Starts an asynchronous load, called once during setup and again after every close, because a
	 * shown interstitial cannot be shown a second time.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videomenu_glorious);

		mInterstitialAd = new InterstitialAd(this);		
		if (Glorious_Const.isActive_adMob) {
			// Any failure while configuring or loading the ad is swallowed, and the menu then
			// behaves as if ads were off.
			try {
				mInterstitialAd.setAdUnitId(Glorious_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdClosed() {

						// Codes are 0 move to another playlist, 1 info, 2 rename, 3 favorite
						// toggle, 4 gallery, 5 share and 6 delete. Each branch copies the direct
						// path in the matching click listener, so a change to one action must be
						// made in both places.
						if (Ad_Mob == 0) {
							startActivityForResult(
									new Intent(Glorious_ActivityVideoMenu.this,
											Glorious_ActivityMoveToAnotherPlaylist.class)
											.putExtra("EXTRA_TRACK", mTrack), 20);
						}else if (Ad_Mob ==1) {
							showInfo(mTrack.getName(),
									mTrack.getPath());		
						}else if (Ad_Mob ==2) {
							editFavorite(mTrack);
						}else if (Ad_Mob ==3) {
							// A favorite track gets a removal confirmation; otherwise the playlist
							// picker opens with NEW_TASK and CLEAR_TOP, and this menu closes.
							if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
								removeFavorite(mTrack);
							} else {
								startActivity(new Intent(Glorious_ActivityVideoMenu.this, Glorious_ActivityMoveToPlaylist.class)
										.putExtra("EXTRA_TRACK", mTrack)
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
								finish();
							}
						}else if (Ad_Mob ==4) {
							// Builds a minimal Track whose id and title are both the current
							// track's channel title and whose type is "media", and hands it to the
							// gallery.
							Track track = new Track();
							track.setId(mTrack.getChannelTitle());
							track.setTitle(mTrack.getChannelTitle());
							track.setType("media");
							startActivity(new Intent(Glorious_ActivityVideoMenu.this, Glorious_ActivityGallery.class)
									.putExtra("EXTRA_TRACK", track));
							finish();
						}
						else if (Ad_Mob ==5) {

							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("video/*");
							// Turns the stored path into a file URI by prefixing the file scheme,
							// then attaches it as the shared stream.
							final Uri data = Uri.parse("file:///" + mTrack.getPath()) ;
							shareIntent.putExtra(Intent.EXTRA_STREAM, data);
							// Shows the chooser only when some app can take the intent, and a
							// toast otherwise; the menu closes in both cases.
							if (MyUtils.isCanLaunchIntent(Glorious_ActivityVideoMenu.this, shareIntent)) {
								startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
							} else {
								Toast.makeText(Glorious_ActivityVideoMenu.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
							}			
							finish();
						}
						else if (Ad_Mob ==6) {
							deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
						}
						// Runs after whichever action was replayed, so a fresh ad is loading for
						// the next click.
						requestNewInterstitial();
					}
					
				});
				requestNewInterstitial();
				
			} catch (Exception e) {

			}
		}

		// Runs after the ad setup because every click listener reads mInterstitialAd.
		init();
	}

	private void init() {
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();

		Intent intent = getIntent();
		deleteBody = this.getString(R.string.dialog_delete_from_favorite_body);
		// No null check follows, so callers must pass EXTRA_TRACK; the track is dereferenced right
		// away below.
		mTrack = intent.getParcelableExtra("EXTRA_TRACK");
		mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

		linfav = (LinearLayout) findViewById(R.id.linfav);
		lintransfer = (LinearLayout) findViewById(R.id.lintransfer);
		lingall = (LinearLayout) findViewById(R.id.lingall);
		lininfo = (LinearLayout) findViewById(R.id.lininfo);
		linshare = (LinearLayout) findViewById(R.id.linshare);
		linrename = (LinearLayout) findViewById(R.id.linrename);
		lindelete = (LinearLayout) findViewById(R.id.lindelete);
		imgfav = (ImageView) findViewById(R.id.imgfav);

		mTrack.getPath();
		// The hover drawable marks a track that is already a favorite, matching the branch the
		// favorite click will take.
		if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
			
			imgfav.setImageResource(R.drawable.menu_favorite_hover);
		} else {
			
			imgfav.setImageResource(R.drawable.menu_favorite);
		}
		
		linfav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The code must be set before show(), since onAdClosed reads it to know which
				// action to replay.
				Ad_Mob = 3;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					
					if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
						removeFavorite(mTrack);
					} else {
						startActivity(new Intent(Glorious_ActivityVideoMenu.this, Glorious_ActivityMoveToPlaylist.class)
								.putExtra("EXTRA_TRACK", mTrack)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
					}
				}
			}
		});

		lintransfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Ad_Mob = 0;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {

					// Request code 20 is the only one onActivityResult acts on.
					startActivityForResult(
							new Intent(Glorious_ActivityVideoMenu.this,
									Glorious_ActivityMoveToAnotherPlaylist.class)
									.putExtra("EXTRA_TRACK", mTrack), 20);
				}
			}
		});
		
		lingall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Ad_Mob = 4;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					
					Track track = new Track();
					track.setId(mTrack.getChannelTitle());
					track.setTitle(mTrack.getChannelTitle());
					track.setType("media");
					startActivity(new Intent(Glorious_ActivityVideoMenu.this, Glorious_ActivityGallery.class)
							.putExtra("EXTRA_TRACK", track));
					finish();
				}
			}
		});

		lininfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Ad_Mob = 1;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					
					// Reached only when no ad is loaded; an empty path makes showInfo return
					// without showing anything.
					showInfo(mTrack.getName(),
							mTrack.getPath());

				}
			}
		});

		linshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Ad_Mob = 5;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("video/*");
					final Uri data = Uri.parse("file:///" + mTrack.getPath()) ;
					shareIntent.putExtra(Intent.EXTRA_STREAM, data);
					if (MyUtils.isCanLaunchIntent(Glorious_ActivityVideoMenu.this, shareIntent)) {
						startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
					} else {
						Toast.makeText(Glorious_ActivityVideoMenu.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
					}			
					finish();
				}

			}
		});

		linrename.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Ad_Mob = 2;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					editFavorite(mTrack);

				}
			}
		});

		lindelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Ad_Mob = 6;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					// The track id and path are what MySql.removeMedia deletes by; the name only
					// appears in the dialog.
					deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());

				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 20 closes the menu; a cancel or any other result
		// leaves it open.
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {

				// Lets receivers registered for ACTION_UPDATE_MAIN_FAVORITE refresh after the
				// track was moved.
				Intent updateFavoriteIntent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
				sendBroadcast(updateFavoriteIntent);
				
				finish();

			}
		}
	}

	/**
	 * Confirms before removing. OK starts the database removal on a background thread and closes
	 * the menu without waiting for it, while Cancel only dismisses the dialog and leaves the menu
	 * open.
	 */
	private void removeFavorite(final Track track) {
		
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.dialog_delete_from_favorite_title);
		adb.setMessage(deleteBody + track.getName() + " ?");
		adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
					}
				}).start();
				finish();
			}
		});
		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = adb.create();
		alert.show();
	}

	/**
	 * Shows a rename dialog prefilled with the current title, with the caret at the end.
	 */
	private void editFavorite(final Track track)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);


		try {
			String title = track.getTitle();
			inputTitle.setText(title);
			// A null title makes length() throw here; the catch swallows it and the field is left
			// empty.
			inputTitle.setSelection(title.length());
		} catch (Exception e) {}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.rename);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is trimmed first, so a whitespace-only title counts as empty and
				// produces the toast instead of a rename.
				final String newTitle = inputTitle.getText().toString().trim();

				// The dialog still closes on OK, but the menu stays open so the user can try
				// again.
				if (TextUtils.isEmpty(newTitle)) {
					Toast.makeText(Glorious_ActivityVideoMenu.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
								}
							}).start();
						}
					}).start();
					finish();
				}
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.setView(view);
		alert.show();
	}


	/**
	 * Asks for confirmation and then calls MySql.removeMedia on the UI thread; true closes the
	 * menu, while false or an exception shows cannot_delete_file and keeps it open.
	 */
	protected void deleteMedia(final String title, final String data, final String id) {



		final Activity activity = this;

		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		
		// This local value hides the field of the same name and serves as both title and message
		// prefix. For title "clip" and path "/a/clip.mp4", the message reads prefix, a space,
		// "clip ?", a newline, then "/a/clip.mp4".
		final String deleteBody = this.getString(R.string.dialog_delete_from_media_title) + " ";
		adb.setTitle(deleteBody);
		adb.setMessage(deleteBody + title + " ?" + "\n" + data);
		adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					boolean result = MySql.removeMedia(activity, id, data);
					if (result) {
						finish();
					} else {
						Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
				}

			}
		});
		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = adb.create();
		alert.show();

	}


	/**
	 * Builds an HTML text of bold labels and values separated by <br> and shows it in a dialog
	 * through Html.fromHtml.
	 */
	protected void showInfo(String title, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		File file = new File(filePath);
		String fullPath = file.getAbsolutePath();
		MediaMetadataRetriever retriever = null;

		
		try {

			String str = null;

			try {
				retriever = new MediaMetadataRetriever();
				// The retriever reads from the file descriptor, and the stream is closed in
				// finally right after setDataSource, whether it succeeds or fails.
				FileInputStream inputStream = new FileInputStream(file);
				try {
					retriever.setDataSource(inputStream.getFD());
				} finally {
					inputStream.close();
				}

				// Width and height lines are added only when the metadata holds them.
				str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				if (!TextUtils.isEmpty(str)) {
					sb.append(MyUtils.getBoldString(this, R.string.video_width)).append(": ").append(str).append("<br>");
				}

				str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				if (!TextUtils.isEmpty(str)) {
					sb.append(MyUtils.getBoldString(this, R.string.video_height)).append(": ").append(str).append("<br>");
				}

				try {
					// Duration is in milliseconds and divided by 1000 before formatting, so 125000
					// gives 125 seconds. A missing value makes Integer.valueOf throw, and the
					// duration line is skipped.
					int duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					sb.append(MyUtils.getBoldString(this, R.string.duration)).append(": ").append(MyUtils.secondsToString(duration / 1000)).append("<br>");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					str = MyUtils.getFileSizeString(file.length());
					sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ").append(str).append("<br>");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The read, write and execute flags report this app's access to the file, not the
				// file's full permission bits.
				str = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
				sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ").append(str).append("<br>");

				str = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
				sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ").append(str).append("<br>");

				str = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
				sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ").append(str).append("<br>");

				Date d = new Date(file.lastModified());
				SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());

				sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d)).append("<br>");

				if (!TextUtils.isEmpty(fullPath)) {
					sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
				}


				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title + "");
				builder.setMessage(Html.fromHtml(sb.toString()));
				// Closing this dialog also closes the menu, unlike the fallback dialog below,
				// which only dismisses.
				builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} catch (Exception e) {
				// Metadata could not be read: show the plain file details instead
				e.printStackTrace();

				// The builder is not cleared, so any lines appended before the failure stay ahead
				// of these file details.
				try {
					str = MyUtils.getFileSizeString(file.length());
					sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ").append(str).append("<br>");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				str = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
				sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ").append(str).append("<br>");

				str = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
				sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ").append(str).append("<br>");

				str = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
				sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ").append(str).append("<br>");

				Date d = new Date(file.lastModified());
				SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());

				sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d)).append("<br>");

				if (!TextUtils.isEmpty(fullPath)) {
					sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
				}


				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title + "");
				builder.setMessage(Html.fromHtml(sb.toString()));
				builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}

		finally {
			// Runs on every path, so a created retriever is always released; if its construction
			// failed, only a log line is written.
			if (retriever != null)
			{
				try {
					retriever.release();
					Log.i("mRetriever", "mRetriever release()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i("mRetriever", "mRetriever is null");
			}
		}
	}

}
