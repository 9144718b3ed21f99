/*
 * Parcelable holder for one video's fields, so it can travel in Intent extras between the lists,
 * the menu and the player. The parcel constructor and writeToParcel must handle the same fields in
 * the same order. CREATOR rebuilds a Track, or an array of them, from a parcel.
 */
package glorious.maxhd.videoplayer.mx_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, menus and the player pass it around.
 */
public class Track implements Parcelable {
	/**
	 * Every field is a String and stays null unless set; the parcel methods carry nulls through.
	 */
	private String mId, mTitle, mPath, mType, mDuration, mChannelId, mChannelTitle, mPublisgedAt, mAlbumId, mThumbnailURL;
	private boolean mVideo;

	public Track() {
	}

	/**
	 * Reads in exactly the order that writeToParcel writes. A new field must go in the same place
	 * in both methods, or every later field shifts.
	 */
	protected Track(Parcel in) {
		mId = in.readString();
		mTitle = in.readString();
		mPath = in.readString();
		mType = in.readString();
		mDuration = in.readString();
		mChannelId = in.readString();
		mChannelTitle = in.readString();
		mPublisgedAt = in.readString();
		mAlbumId = in.readString();
		mThumbnailURL = in.readString();
		mVideo = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mPath);
		dest.writeString(mType);
		dest.writeString(mDuration);
		dest.writeString(mChannelId);
		dest.writeString(mChannelTitle);
		dest.writeString(mPublisgedAt);
		dest.writeString(mAlbumId);
		dest.writeString(mThumbnailURL);
		// The boolean travels as an int, 1 or 0, and is read back as true for any non-zero value.
		dest.writeInt(mVideo ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Track> CREATOR = new Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public String getId() { return mId; }
	public void setId(String id) { mId = id; }
	public String getTitle() { return mTitle; }
	public void setTitle(String title) { mTitle = title; }
	/**
	 * Returns the same value as getTitle; there is no separate name field.
	 */
	public String getName() { return mTitle; }
	public String getPath() { return mPath; }
	public void setPath(String path) { mPath = path; }
	public String getType() { return mType; }
	public void setType(String type) { mType = type; }
	public String getDuration() { return mDuration; }
	public void setDuration(String duration) { mDuration = duration; }
	public String getChannelId() { return mChannelId; }
	public void setChannelId(String channelId) { mChannelId = channelId; }
	public String getChannelTitle() { return mChannelTitle; }
	public void setChannelTitle(String channelTitle) { mChannelTitle = channelTitle; }
	public String getPublisgedAt() { return mPublisgedAt; }
	public void setPublisgedAt(String publisgedAt) { mPublisgedAt = publisgedAt; }
	public String getAlbumId() { return mAlbumId; }
	public void setAlbumId(String albumId) { mAlbumId = albumId; }
	public String getThumbnailURL() { return mThumbnailURL; }
	public void setThumbnailURL(String thumbnailURL) { mThumbnailURL = thumbnailURL; }
	public boolean isVideo() { return mVideo; }
	public void setVideo(boolean video) { mVideo = video; }
}
