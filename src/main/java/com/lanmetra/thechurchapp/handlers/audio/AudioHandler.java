package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler.DataState;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.UriUtils;

import java.util.List;

/**
 * AudioHandler This NavigationHandler will contain a list of audio tracks and take over the media control.
 */
public class AudioHandler extends NavigationHandler {
	protected BaseFragment fragment = null;

	public boolean autoPlay = false;

	private static final String TAG = "AudioHandler";

	@Expose
	public List<AudioTrack> playlist;

	@SerializedName("selectedIndex")
	@Expose
	public int playlistPosition = -1;

	public boolean navigateToDownloads = false;

	public SharingData sharingData = null;

	public AudioHandler() {
		type = HandlerType.PlayAudio;
	}

	public static AudioHandler createHandlerForLoadedAudio() {
		return (AudioHandler) NavigationHandler.CreateHandler("audio", (Uri) null);
	}

	/**
	 * A stored index wins; otherwise the second space-separated word of the handler name is
	 * parsed, and 0 is used when the name is empty or has a single word.
	 */
	private int getOriginalPlaylistPosition() {
		int position = 0;
		if (playlistPosition >= 0) {
			position = playlistPosition;
		}
		else {
			// attempt to find the item number on the title
			String title = getHandlerName();
			if (title != null && !title.equals("")) {
				String[] titleTokens = title.split(" ");
				if (titleTokens != null && titleTokens.length > 1) {
					// For a name like "Track 3" this reads "3".
					String numberStr = titleTokens[1].trim();
					position = UriUtils.parseInt(numberStr);
				}
			}
		}
		return position;
	}

	@Override
	public void FeedLoaded(String xml) {
		super.FeedLoaded(xml);

		// if there are any audio tracks, immediately start playing them
		if (hasData()) {
			startPlayingPlaylist();
		}
	}

	@Override
	public ContentParser getParser() {
		return new AudioPlaylistParser();
	}

	@Override
	public boolean loadData() {
		autoPlay = true;
		// Must run before the feed loads, because FeedLoaded starts playback at this index.
		playlistPosition = getOriginalPlaylistPosition();
		if (feedUri != null) {
			loadData(feedUri.toString());
		}
		else {
			// if there's no feed url, we can just revert to the state we were already restored to
			dataState = DataState.DOWNLOAD_COMPLETE;

			// start playing if there are any tracks
			if (playlist != null && !playlist.isEmpty()) {
				startPlayingPlaylist();
			}

			// fire the event as if we had just loaded some data
			BaseFragment fragment = getFragment();
			// onDataLoaded is only fired once the fragment has a view, so a fragment that is not
			// yet shown is skipped.
			if (fragment != null && fragment.getView() != null) {
				fragment.onDataLoaded();
			}
		}
		return true;
	}

	public boolean startPlayingPlaylist() {
		boolean success = false;
		int tracks = 0;
		if (playlist != null) {
			tracks = playlist.size();
		}

		Log.d(TAG, String.format("Tracks: %d, current Track: %d", tracks, playlistPosition));

		// send out request to start the player, the rest will be done by the player service
		AudioPlayer player = AudioPlayer.getInstance();
		if (player != null) {
			// The playlist is handed over even when empty or null, replacing whatever the player
			// held.
			player.setPlaylist(playlist);
			if (tracks > 0) {
				player.playAt(playlistPosition, sharingData);
				// Reshuffle runs after playAt, so the chosen start track comes before the shuffle
				// order is rebuilt.
				player.reshuffle();
				success = true;
			}
			else {
				Log.e(TAG, "this.startPlayingPlaylist(): playlist is empty");
			}
		}
		else {
			Log.e(TAG, "this.startPlayingPlaylist(): no player service");
		}
		return success;
	}

	@Override
	public BaseFragment getFragment() {
		if (this.fragment == null) {
			this.fragment = new NowPlayingFragment(this);
		}
		return this.fragment;
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, NowPlayingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(KEY_HANDLER_PARCEL, this);
		return intent;
	}

	/*
	 * Parcelable implementation
	 */

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		// The field order here must match readFromParcel exactly: two flags, sharing data, then
		// the JSON.
		out.writeByte((byte) (autoPlay ? 1 : 0));
		out.writeByte((byte) (navigateToDownloads ? 1 : 0));
		out.writeString(sharingData != null ? SharingData.toJson(sharingData) : null);
		// The playlist and selected index travel as JSON through toJson and parseJson, not as
		// parcel fields.
		out.writeString(toJson());
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		// Any byte other than 1 reads as false.
		autoPlay = (in.readByte() == 1);
		navigateToDownloads = (in.readByte() == 1);
		sharingData = SharingData.fromJson(in.readString());
		parseJson(in.readString());
	}
}
