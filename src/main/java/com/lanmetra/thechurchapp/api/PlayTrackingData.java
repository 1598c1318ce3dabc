package com.lanmetra.thechurchapp.api;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.download.AsyncDownloader;
import com.lanmetra.util.download.DownloadCallback;

import java.util.UUID;

/**
 * One play of a medium for the play-tracking service: its id and the medium, carried as JSON
 * with the medium; its events ("play", "pause") and positions are sent to the service, whose URL
 * is the setting "playTrackingUrl" (by default R.string.play_tracking_url).
 */
public class PlayTrackingData {
	private static final String TAG = "PlayTrackingData";

	@Expose public String playId;
	@Expose public String sapId;
	@Expose public String url;
	@Expose public String title;

	public PlayTrackingData(VideoHandler handler) {
		// Without a feed URI the play has no url, and send leaves that parameter out.
		this(handler.getSapId(), handler.getFeedUri() != null ? handler.getFeedUri().toString() : null, handler.getTitle());
	}

	public PlayTrackingData(AudioTrack track) {
		this(track.sapId, track.getAudioUrlString(), track.title);
	}

	private PlayTrackingData(String sapId, String url, String title) {
		// Each new play gets a fresh random id; fromJson keeps the stored one, so a restored play
		// goes on reporting under the same id.
		this.playId = UUID.randomUUID().toString();
		this.sapId = sapId;
		this.url = url;
		this.title = title;
	}

	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/** The play written by toJson, or null for null. */
	public static PlayTrackingData fromJson(String json) {
		return json != null ? new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, PlayTrackingData.class) : null;
	}

	/** Reports an event of the play ("play", "pause") at the position in ms. */
	public void trackEvent(String event, long position) {
		send(event, position);
	}

	/** Reports how far the play got, in ms. */
	public void trackPlayPosition(long position) {
		send("position", position);
	}

	private void send(String event, long position) {
		// The setting is read on each send, so a changed service URL applies from the next event.
		String service = TheChurchApp.getPreferences().getString("playTrackingUrl", TheChurchApp.getAppContext().getString(R.string.play_tracking_url));
		Uri.Builder request = Uri.parse(service).buildUpon()
				.appendQueryParameter("playId", playId)
				.appendQueryParameter("event", event)
				.appendQueryParameter("position", Long.toString(position))
				.appendQueryParameter("device", ContextUtils.getDeviceUid());
		// Optional fields are only added when set, so none is sent as the text null.
		if (sapId != null)
			request.appendQueryParameter("sapId", sapId);
		if (url != null)
			request.appendQueryParameter("url", url);
		// Nothing here reads the reply; the request only reports.
		new AsyncDownloader(new DownloadCallback()).start(request.build().toString());
	}
}
