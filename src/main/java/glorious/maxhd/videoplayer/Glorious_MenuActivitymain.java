/*
 * A bottom-anchored popup menu for one video track passed in through intent extras. It offers:
 * play, add to a playlist, remove, rename or move a favorite, open the track's category gallery,
 * share, delete the file, or show file details. init reads the extras and chooses which options
 * are visible from the track's favorite status. Each click stores an action code in Ad_Mob. If an
 * interstitial ad is loaded, the click shows the ad and the listener's onAdClosed runs the stored
 * action. Otherwise the action runs at once. Database changes go through MySql, and the move flow
 * reports back through onActivityResult.
 */
package glorious.maxhd.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class Glorious_MenuActivitymain extends Activity implements View.OnClickListener {

	/**
	 * The track every menu action works on; it is read from the EXTRA_TRACK extra in init, and no
	 * later code checks it for null.
	 */
	private Track mTrack;
	private Boolean mIsFavorite;

	private TextView menuAddToFavorite, menuRemoveToFavorite,
			menuEditFavorite, menuOpenVideo, menuShareLink, menuCategorie,
			menuDelete, menuInfo, moveFavorite;
	/**
	 * mIsFromPlayer hides the play option; mIsFromLastView is only passed on to MyUtils.playVideo.
	 */
	private Boolean mIsFromPlayer, mIsFromLastView;
	/**
	 * Playlist the favorite belongs to, passed unchanged to MySql when removing or renaming; it is
	 * null when the extra is absent.
	 */
	private String mPlaylistName;
	private MyImageUtil mMyImageUtil;

	/**
	 * Message prefix for the remove-favorite dialog; deleteMedia builds its own local string of
	 * the same name instead of using this one.
	 */
	private String deleteBody;

	/**
	 * Created in onCreate whether or not ads are active, so onClick can always call isLoaded on
	 * it.
	 */
	private InterstitialAd mInterstitialAd;

	/**
	 * Starts loading the next ad; it runs once at setup and again after each ad closes, so a later
	 * click can show an ad too.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Ad_Mob holds the pending action until the ad closes: 0 info, 1 add to playlist, 2 remove
	 * favorite, 3 rename, 4 move, 5 delete file, 6 category, 7 play, 8 share. Its default of 0
	 * maps to info.
	 */
	public int Ad_Mob, fb_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anchors the activity's window to the bottom of the screen so it looks like a menu sheet.
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.activity_menu_main_glorious);

		mInterstitialAd = new InterstitialAd(this);
		// When ads are off, no unit id is set and nothing is loaded, so isLoaded stays false and
		// every click runs its action directly.
		if (Glorious_Const.isActive_adMob) {
			try {
				mInterstitialAd
						.setAdUnitId(Glorious_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
				mInterstitialAd.setAdListener(new AdListener() {
					// Runs the action that onClick stored in Ad_Mob. The branches repeat the
					// direct-path code in onClick, so a change to one action must be made in both
					// places.
					public void onAdClosed() {

						if (Ad_Mob == 0) {
							showInfo(mTrack.getName(), mTrack.getPath());
						}

						else if (Ad_Mob == 1) {
							startActivity(new Intent(
									Glorious_MenuActivitymain.this,
									Glorious_ActivityMoveToPlaylist.class)
									.putExtra("EXTRA_TRACK", mTrack)
									.setFlags(
											Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						}

						else if (Ad_Mob == 2) {
							removeFavorite(mTrack);
						}

						else if (Ad_Mob == 3) {
							editFavorite(mTrack);
						}

						else if (Ad_Mob == 4) {
							startActivityForResult(
									new Intent(
											Glorious_MenuActivitymain.this,
											Glorious_ActivityMoveToAnotherPlaylist.class)
											.putExtra("EXTRA_TRACK", mTrack),
									20);
						}

						else if (Ad_Mob == 5) {
							deleteMedia(mTrack.getName(), mTrack.getPath(),
									mTrack.getId());
						}

						else if (Ad_Mob == 6) {

							Context context = Glorious_MenuActivitymain.this;
							Track track = new Track();
							track.setId(mTrack.getChannelTitle());
							track.setTitle(mTrack.getChannelTitle());
							track.setType("media");
							startActivity(new Intent(context,
									Glorious_ActivityGallery.class)
									.putExtra("EXTRA_TRACK", track));

							finish();
						}

						else if (Ad_Mob == 7) {
							MyUtils.playVideo(
									Glorious_MenuActivitymain.this, mTrack,
									mIsFromLastView);
							finish();
						}

						else if (Ad_Mob == 8) {
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("video/*");
							share.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("file:///" + mTrack.getPath()));
							if (MyUtils
									.isCanLaunchIntent(
											Glorious_MenuActivitymain.this, share)) {
								startActivity(Intent.createChooser(share,
										getResources().getString(R.string.share)));
							} else {
								Toast.makeText(
										Glorious_MenuActivitymain.this,
										R.string.cannot_share,
										Toast.LENGTH_SHORT).show();
							}

							finish();
						}

						// Reloads after every close so the next menu click can show an ad as well.
						requestNewInterstitial();

					}

					public void onAdLoaded() {

					};
				});
				requestNewInterstitial();
			} catch (Exception e) {

			}
		}

		// Runs after the ad setup, so it still runs if that setup threw.
		init();
	}

	private void init() {

		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		Intent i = getIntent();

		deleteBody = getString(R.string.dialog_delete_from_favorite_body);
		// The track is a Parcelable extra; the other extras fall back to false or null when
		// absent.
		mTrack = i.getParcelableExtra("EXTRA_TRACK");
		mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		mIsFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		mIsFromLastView = i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

		menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
		menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
		menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
		menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
		menuShareLink = (TextView) findViewById(R.id.menuShareLink);
		menuCategorie = (TextView) findViewById(R.id.menuCategory);
		menuDelete = (TextView) findViewById(R.id.menuDelete);
		menuInfo = (TextView) findViewById(R.id.menuInfo);
		moveFavorite = (TextView) findViewById(R.id.moveFavorite);
		mTrack.getPath();
		menuShareLink.setText(R.string.share);

		// Either the caller's flag or the app's own favorite lookup marks the track as a favorite.
		// Only then is the move option visible and given a listener. Rename is visible in both
		// cases.
		if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
			moveFavorite.setVisibility(View.VISIBLE);
			menuAddToFavorite.setVisibility(View.GONE);
			menuRemoveToFavorite.setVisibility(View.VISIBLE);
			menuEditFavorite.setVisibility(View.VISIBLE);
			moveFavorite.setOnClickListener(this);
		} else {
			moveFavorite.setVisibility(View.GONE);
			menuAddToFavorite.setVisibility(View.VISIBLE);
			menuRemoveToFavorite.setVisibility(View.GONE);
			menuEditFavorite.setVisibility(View.VISIBLE);
		}

		menuCategorie.setOnClickListener(this);
		menuDelete.setOnClickListener(this);
		menuInfo.setOnClickListener(this);
		menuAddToFavorite.setOnClickListener(this);
		menuRemoveToFavorite.setOnClickListener(this);
		menuEditFavorite.setOnClickListener(this);
		menuShareLink.setOnClickListener(this);
		menuOpenVideo.setOnClickListener(this);

		// display category link
		String categotyStr = mTrack.getChannelTitle();
		// TextUtils.isEmpty covers both null and "", so a track without a channel title gets no
		// category link.
		if (TextUtils.isEmpty(categotyStr)) {
			menuCategorie.setVisibility(View.GONE);
		} else {
			menuCategorie.setVisibility(View.VISIBLE);
			menuCategorie.setText(categotyStr);
		}

		// Opened from the player, the track is already playing, so the play option is hidden.
		if (mIsFromPlayer) {
			menuOpenVideo.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuOpenVideo:
			Ad_Mob = 7;

			// Every case follows the same pattern: record the code, then either show the ad and
			// defer the action to onAdClosed, or perform it now.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {

				MyUtils.playVideo(this, mTrack, mIsFromLastView);
				finish();
			}
			break;
		case R.id.menuAddToFavorite:
			Ad_Mob = 1;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {

				startActivity(new Intent(this,
						Glorious_ActivityMoveToPlaylist.class)
						.putExtra("EXTRA_TRACK", mTrack).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
			break;
		case R.id.menuRemoveToFavorite:
			Ad_Mob = 2;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {

				removeFavorite(mTrack);
			}
			break;
		case R.id.moveFavorite:
			Ad_Mob = 4;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {
				// Request code 20 is the one onActivityResult checks; this activity stays open
				// until the result returns.
				startActivityForResult(new Intent(this,
						Glorious_ActivityMoveToAnotherPlaylist.class).putExtra(
						"EXTRA_TRACK", mTrack), 20);
			}
			break;

		case R.id.menuCategory:
			Ad_Mob = 6;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {

				// The gallery receives a synthetic Track whose id and title are both the channel
				// title, typed "media".
				Track track = new Track();
				track.setId(mTrack.getChannelTitle());
				track.setTitle(mTrack.getChannelTitle());
				track.setType("media");
				startActivity(new Intent(this, Glorious_ActivityGallery.class)
						.putExtra("EXTRA_TRACK", track));
				finish();
			}
			break;
		case R.id.menuInfo:
			Ad_Mob = 0;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {
				showInfo(mTrack.getName(), mTrack.getPath());
			}
			break;
		case R.id.menuShareLink:
			Ad_Mob = 8;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("video/*");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file:///" + mTrack.getPath()));
				if (MyUtils.isCanLaunchIntent(this, share)) {
					startActivity(Intent.createChooser(share, getResources()
							.getString(R.string.share)));
				} else {
					Toast.makeText(this, R.string.cannot_share,
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
			break;
		case R.id.menuEditFavorite:
			Ad_Mob = 3;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {

				editFavorite(mTrack);
			}
			break;
		case R.id.menuDelete:
			Ad_Mob = 5;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			} else {
				deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A successful move tells other screens to refresh through the ACTION_UPDATE_MAIN_FAVORITE
		// broadcast, then closes this menu.
		if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
			finish();
		}
	}

	private void removeFavorite(final Track track) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.dialog_delete_from_favorite_title);

		adb.setMessage(deleteBody + track.getName() + " ?");
		adb.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The database removal runs on a background thread. finish is called right
						// after the thread starts, without waiting for it to complete.
						new Thread(new Runnable() {
							@Override
							public void run() {
								MySql.removeFavorite(getApplicationContext(),
										track, mPlaylistName);
							}
						}).start();

						finish();
					}

				});
		adb.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = adb.create();
		alert.show();
	}

	private void editFavorite(final Track track) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view
				.findViewById(R.id.titleEdit);

		// A null title makes title.length throw; the exception is swallowed and the field stays
		// empty.
		try {
			String title = track.getTitle();
			inputTitle.setText(title);
			inputTitle.setSelection(title.length());
		} catch (Exception e) {
			// do nothing
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.rename);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newTitle = inputTitle.getText().toString().trim();
				// The input is trimmed first, so a title of only spaces counts as empty. It shows
				// a toast and leaves the activity open.
				if (TextUtils.isEmpty(newTitle)) {
					Toast.makeText(Glorious_MenuActivitymain.this,
							R.string.empty_field, Toast.LENGTH_SHORT).show();
				} else {
					// The rename runs off the UI thread and the menu finishes without waiting for
					// it; newTitle is captured as an effectively final local.
					new Thread(new Runnable() {
						@Override
						public void run() {
							new Thread(new Runnable() {
								@Override
								public void run() {

									MySql.renameFavorite(
											getApplicationContext(), track,
											mPlaylistName, newTitle);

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

	protected void deleteMedia(final String title, final String data,
			final String id) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);

		// The same string, which ends in a space, serves as the dialog title and as the prefix of
		// the message, followed by the title and the file path on a second line.
		String deleteBody = getString(R.string.dialog_delete_from_media_title)
				+ " ";
		adb.setTitle(deleteBody);
		adb.setMessage(deleteBody + title + " ?\n" + data);

		final Activity activity = this;

		adb.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							// removeMedia's boolean decides the outcome. True closes the menu.
							// False or an exception shows a toast and keeps the menu open.
							boolean result = MySql.removeMedia(activity, id,
									data);
							if (result) {
								finish();
							} else {
								Toast.makeText(activity,
										R.string.cannot_delete_file,
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Toast.makeText(activity,
									R.string.cannot_delete_file,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		adb.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = adb.create();
		alert.show();
	}

	protected void showInfo(final String title, final String data) {
		// An empty or null path shows nothing at all.
		if (!TextUtils.isEmpty(data)) {
			StringBuilder sb = new StringBuilder();
			File file = new File(data);
			String fullPath = file.getAbsolutePath();
			MediaMetadataRetriever retriever = null;
			try {
				retriever = new MediaMetadataRetriever();
				FileInputStream inputStream = new FileInputStream(file);
				try {
					// The metadata is read through the stream's file descriptor; the finally block
					// closes the stream whether or not setDataSource succeeded.
					retriever.setDataSource(inputStream.getFD());
				} finally {
					inputStream.close();
				}

				String video_width = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				// Width and height lines are added only when the retriever returns a non-empty
				// value.
				if (!TextUtils.isEmpty(video_width)) {
					sb.append(MyUtils.getBoldString(this,
							R.string.video_width)).append(": ");
					sb.append(video_width).append("<br>");
				}
				String video_height = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				if (!TextUtils.isEmpty(video_height)) {
					sb.append(MyUtils.getBoldString(this,
							R.string.video_height)).append(": ");
					sb.append(video_height).append("<br>");
				}

				// video duration in no of seconds
				try {
					String durationStr = retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					// The duration is in milliseconds. For example, "125000" gives 125 seconds to
					// secondsToString. A null or non-numeric value throws, and the line is
					// skipped.
					int duration = Integer.valueOf(durationStr);
					sb.append(MyUtils.getBoldString(this, R.string.duration))
							.append(": ");
					sb.append(MyUtils.secondsToString(duration / 1000)).append(
							"<br>");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// size
				try {
					String size = MyUtils.getFileSizeString(file.length());
					sb.append(MyUtils.getBoldString(this, R.string.size))
							.append(": ");
					sb.append(size).append("<br>");
				} catch (Exception e) {
					e.printStackTrace();
				}

				String canReadStr;
				// The permission lines show the file's read, write and execute checks as localized
				// yes or no strings.
				if (file.canRead()) {
					canReadStr = getString(R.string.yes);
				} else {
					canReadStr = getString(R.string.no);
				}
				sb.append(MyUtils.getBoldString(this, R.string.can_read))
						.append(": ");
				sb.append(canReadStr).append("<br>");

				String canWriteStr;
				if (file.canWrite()) {
					canWriteStr = getString(R.string.yes);
				} else {
					canWriteStr = getString(R.string.no);
				}
				sb.append(MyUtils.getBoldString(this, R.string.can_write))
						.append(": ");
				sb.append(canWriteStr).append("<br>");

				String canExecuteStr;
				if (file.canExecute()) {
					canExecuteStr = getString(R.string.yes);
				} else {
					canExecuteStr = getString(R.string.no);
				}
				sb.append(MyUtils.getBoldString(this, R.string.can_execute))
						.append(": ");
				sb.append(canExecuteStr).append("<br>");

				Date d = new Date(file.lastModified());
				SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)",
						Locale.getDefault());
				sb.append(MyUtils.getBoldString(this, R.string.modified))
						.append(": ");
				sb.append(df.format(d)).append("<br>");

				if (!TextUtils.isEmpty(fullPath)) {
					sb.append(MyUtils.getBoldString(this, R.string.fullPath))
							.append(": ");
					sb.append(fullPath).append("<br>");
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Appending "" turns a null title into the text "null" instead of passing null.
				builder.setTitle(title + "");
				builder.setMessage(Html.fromHtml(sb.toString()));

				builder.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			} catch (Exception e) {
				// Runs when the retriever or anything after it throws. It appends the file-level
				// lines without video metadata to the same builder, so lines added before the
				// failure stay. This path has no separate read/write/execute helper, so these
				// lines repeat the block above.
				e.printStackTrace();
				// size
				try {
					String size = MyUtils.getFileSizeString(file.length());
					sb.append(MyUtils.getBoldString(this, R.string.size))
							.append(": ");
					sb.append(size).append("<br>");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				String canReadStr;
				if (file.canRead()) {
					canReadStr = getString(R.string.yes);
				} else {
					canReadStr = getString(R.string.no);
				}
				sb.append(MyUtils.getBoldString(this, R.string.can_read))
						.append(": ");
				sb.append(canReadStr).append("<br>");

				String canWriteStr;
				if (file.canWrite()) {
					canWriteStr = getString(R.string.yes);
				} else {
					canWriteStr = getString(R.string.no);
				}
				sb.append(MyUtils.getBoldString(this, R.string.can_write))
						.append(": ");
				sb.append(canWriteStr).append("<br>");

				String canExecuteStr;
				if (file.canExecute()) {
					canExecuteStr = getString(R.string.yes);
				} else {
					canExecuteStr = getString(R.string.no);
				}
				sb.append(MyUtils.getBoldString(this, R.string.can_execute))
						.append(": ");
				sb.append(canExecuteStr).append("<br>");

				Date d = new Date(file.lastModified());
				SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)",
						Locale.getDefault());
				sb.append(MyUtils.getBoldString(this, R.string.modified))
						.append(": ");
				sb.append(df.format(d)).append("<br>");

				if (!TextUtils.isEmpty(fullPath)) {
					sb.append(MyUtils.getBoldString(this, R.string.fullPath))
							.append(": ");
					sb.append(fullPath).append("<br>");
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title + "");
				builder.setMessage(Html.fromHtml(sb.toString()));

				builder.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Only this fallback dialog also finishes the activity when
								// closed; the normal info dialog leaves the menu open.
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} finally {
				// Release runs on both paths. retriever is null only if its constructor threw.
				if (retriever != null) {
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
}
