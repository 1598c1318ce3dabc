package com.lanmetra.util.cast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.lanmetra.thechurchapp.CastActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;
import com.lanmetra.thechurchapp.handlers.common.HandlerData;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.UriUtils;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.download.JsonHeaderFetcher;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static cast state and helpers. Most manager calls are wrapped so failures return defaults
 * instead of throwing.
 */
public class CastHelper {
	
	public static String TAG = "CastUtil";
	
	enum MediaType {
		NONE,
		AUDIO,
		VIDEO,
		AUDIO_VIDEO
	}
	
	/**
	 * Set by DeviceCategoryListener from the capabilities of the selected device.
	 */
	static MediaType castState = MediaType.NONE;
	
	static int[] audioVideoCategories = { CastDevice.CAPABILITY_AUDIO_OUT, CastDevice.CAPABILITY_VIDEO_OUT };
	static int[] audioCategories = { CastDevice.CAPABILITY_AUDIO_OUT };
	static int[] videoCategories = { CastDevice.CAPABILITY_VIDEO_OUT };
	
	static public class PendingMedia {
		public PendingMedia(String url, MediaMetadata metadata, boolean autoPlay, int position) {
			this.url = url;
			this.metadata = metadata;
			this.autoPlay = autoPlay;
			this.position = position;
		}
		
		public String url;
		public MediaMetadata metadata;
		public boolean autoPlay;
		public int position;
	}
	/**
	 * Media queued until a session is ready; cleared once the player reports buffering or casting
	 * stops.
	 */
	static PendingMedia pendingMedia = null;
	
	// hold onto the expected playback position so we can start playback at the right position before actual position retrieved from cast device
	private static int seekPosition = -1;
	
	// media-based progress threshold
	static double progressThreshold = 0.05;
	
	/**
	 * Index 0 is the small image and index 1 the large one; toImageSet and toWebImages both rely
	 * on this order.
	 */
	public static final int[] imageSizes = new int[] {
		TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.cast_image_small),
		TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.cast_image_large)
	};
	
	// device category listener
	private static final VideoCastConsumerImpl deviceListener = new DeviceCategoryListener();
	// application listener - loads pending media once the receiver application is ready
	private static final VideoCastConsumerImpl applicationListener = new ApplicationMetadataListener();
	// channel listener - handles changes in connection
	private static final CastListener castListener = new CastListener(new CastPlayTracker());
	// availability listener - activates the cast trigger once a cast device is present
	final static VideoCastConsumerImpl availabilityListener = new CastAvailabilityListener();
	
	public static MediaMetadata buildMediaMetadata(int mediaType, String title, String subtitle, ImageSet images, PlayTrackingData playTrackingData, SharingData sharingData) {
		MediaMetadata metadata = new MediaMetadata(mediaType);
		
		if (title != null) {
			metadata.putString(MediaMetadata.KEY_TITLE, title);
		}
		if (subtitle != null) {
			// A movie stores the subtitle as SUBTITLE and any other type as ARTIST;
			// createHandlerForCastMedia reads it back under the same key.
			metadata.putString(mediaType == MediaMetadata.MEDIA_TYPE_MOVIE ? MediaMetadata.KEY_SUBTITLE : MediaMetadata.KEY_ARTIST, subtitle);
		}
		
		// add the image(s)
		ArrayList<WebImage> webImages = toWebImages(images);
		if (webImages != null) {
			for (WebImage webImage : webImages) {
				metadata.addImage(webImage);
			}
		}
		
		// senderUID
		metadata.putString("sapSenderUID", ContextUtils.getDeviceUid());
		
		if (playTrackingData != null) {
			metadata.putString("sapPlayTracking", playTrackingData.toJson());
		}
		
		if (sharingData != null) {
			metadata.putString("sapSharing", SharingData.toJson(sharingData));
		}
		
		return metadata;
	}
	
	private static ImageSet toImageSet(List<WebImage> webImages) {
		ImageSet imageSet = null;
		
		if (webImages != null) {
			imageSet = new ImageSet();
			// At most two images are kept, each matched to the size at the same index.
			for (int i = 0 ; i < webImages.size() && i < imageSizes.length ; i++) {
				// add the image to the set
				String url = webImages.get(i).getUrl().toString();
				URL imageUrl = UrlUtils.toUrl(url);
				if (imageUrl != null) {
					imageSet.addItem(imageUrl, imageSizes[i], null);
				}
			}
		}
		
		return imageSet;
	}
	
	private static ArrayList<WebImage> toWebImages(ImageSet images) {
		ArrayList<WebImage> webImages = null;
		
		if (images != null) {
			webImages = new ArrayList<WebImage>();
			for (int i = 0 ; i < imageSizes.length ; i++) {
				Uri imageUri = UriUtils.toUri(images.getOptimalUrlForWidth(imageSizes[i]));
				if (imageUri != null) {
					webImages.add(new WebImage(imageUri));
				}
			}
		}
		
		return webImages;
	}
	
	public static void connect() {
		// use the default receiver app id unless a custom one is configured
		String appId = StringUtils.isNotEmpty("") ? "" : "CC1AD845";
		VideoCastManager castManager = VideoCastManager.initialize(TheChurchApp.getAppContext(), appId, CastActivity.class, null);
		if (castManager != null) {
			// manager is configured properly
			castManager.enableFeatures(14);
			
			// Listeners are registered only when the manager was created.
			castManager.addVideoCastConsumer(deviceListener);
			castManager.addVideoCastConsumer(applicationListener);
			castManager.addVideoCastConsumer(castListener);
			castManager.addVideoCastConsumer(availabilityListener);
		}
	}
	
	public static void addMediaRouteButton(Menu menu, Context context) {
        // Add the media router menu item
        if (menu.findItem(R.id.media_route_menu_item) == null) {
        	((android.support.v7.app.ActionBarActivity)context).getMenuInflater().inflate(R.menu.cast_player_menu, menu);
            getCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
        }
	}
	
	public static void addListener(CastListener listener) {
        getCastManager().addVideoCastConsumer(listener);
	}
	
	public static void removeListener(CastListener listener) {
		getCastManager().removeVideoCastConsumer(listener);
	}
	
	public static void castMedia(String castUrl, MediaMetadata metadata, boolean autoPlay, int position) {
		loadMedia(new PendingMedia(castUrl, metadata, autoPlay, position));
	}
	
	public static boolean isCastingMediaType(int mediaType) {
		switch (mediaType) {
			case MediaMetadata.MEDIA_TYPE_MOVIE:
				return castState == MediaType.VIDEO || castState == MediaType.AUDIO_VIDEO;
			// A movie is video and a music track audio here; any other type gives false.
			case MediaMetadata.MEDIA_TYPE_MUSIC_TRACK:
				return castState == MediaType.AUDIO || castState == MediaType.AUDIO_VIDEO;
			default:
				return false;
		}
	}
	
	public static boolean isCastingUrl(String url) {
		return isCastingUrlOrPending(url, false);
	}
	
	public static boolean isCastingUrlOrPending(String url, boolean includePending) {
		String actualUrl = null;
		if (getMediaInfo() != null) {
			actualUrl = getMediaInfo().getContentId();
		}
		// check pending media, if needed
		if (includePending && pendingMedia != null && pendingMedia.url != null) {
			actualUrl = pendingMedia.url;
		}
		
		// A null url throws here unless nothing is being cast.
		return actualUrl != null && url.equals(actualUrl);
	}
	
	public static VideoCastManager getCastManager() {
		VideoCastManager mgr = null;
		try {
			mgr = VideoCastManager.getInstance();
		} catch (Exception e) { }
		return mgr;
	}
	
	public static void setPlaybackPosition(int position) {
		try {
			// Stored before the seek so getSeekPosition reports the target at once, even if the
			// seek fails.
			seekPosition = position;
			getCastManager().seek(position);
		} catch (Exception e) {  }
	}
	
	static void loadMedia(PendingMedia remoteMedia) {
		if (remoteMedia == null) {
			return;
		}
		
		// isCastActive also clears pending media when not casting, so the call order in this
		// condition matters.
		if (isCastActive() && (getCastManager() != null && getCastManager().A() == null)) {
			// casting enabled but session isn't started -- save for later casting
			pendingMedia = remoteMedia;
			return;
		}

		try {
			// A null url counts as the current media: it can only resume, never load new media.
			if (getCastManager().isRemoteMediaLoaded() && (remoteMedia.url == null || isCastingUrl(remoteMedia.url))) {
				// already casting
				if (getCastManager().isRemoteMediaLoaded() && getCastManager().isRemoteMoviePaused() && remoteMedia.autoPlay) {
					getCastManager().togglePlayback();
				}
			} else if (remoteMedia.url == null) {
				// nothing is cast to resume and there is no URL to load -- report an error
				getCastManager().onFailed(R.string.error_something_went_wrong, 2100);
			} else {
				// Kept so ApplicationMetadataListener can reload it once the receiver app is
				// ready.
				pendingMedia = remoteMedia;
				JsonHeaderFetcher fetcher = new JsonHeaderFetcher(new CastLaunchHandler(remoteMedia));
				fetcher.start(remoteMedia.url);
			}
		} catch (Exception e) {
			// fail silently
			Log.d(TAG, "unable to cast media");
		}
	}
	
	public static MediaInfo getMediaInfo() {
		MediaInfo mediaInfo = null;
		try {
			mediaInfo = getCastManager().getRemoteMediaInformation();
		} catch (Exception e) { }
		
		return mediaInfo;
	}
	
	/**
	 * Returns the current cast url or null if not casting
	 */
	public static String getCastUrl() {
		String url = null;
		if (getCastManager() != null) {
			url = getCastManager().getRemoteMovieUrl();
		}
		return url;
	}
	
	/**
	 * Returns the cast media's duration or <code>-1</code> if unavailable.
	 */
	public static int getDuration() {
		int duration = -1;
		try {
			// On failure this returns -1.
			duration = (int)getCastManager().getMediaDuration();
		} catch (Exception e) { }
		return duration;
	}
	
	/**
	 * Returns the expected seek position if set, else the current stream position, or <code>0</code> if unavailable.
	 */
	public static int getSeekPosition() {
		int currentPosition = 0;
		try {
			currentPosition = seekPosition > -1 ? seekPosition : (int)getCastManager().getCurrentMediaPosition();
		} catch (Exception e) { }
		return currentPosition;
	}
	
	/**
	 * Returns the player state or <code>0</code> if unavailable.
	 */
	public static int getPlayerState() {
		int currentPlayerState = MediaStatus.PLAYER_STATE_UNKNOWN;
		if (getCastManager() != null) {
			currentPlayerState = getCastManager().getPlaybackStatus();
			
			// Buffering means media was accepted, so pending media is dropped; any other state ends
			// the expected seek.
			if (currentPlayerState != MediaStatus.PLAYER_STATE_BUFFERING) {
				// clear the expected seek position
				seekPosition = -1;
			} else {
				// reset the pending media
				pendingMedia = null;
			}
		}
		
		return currentPlayerState;
	}
	
	public static PlayTrackingData getPlayTrackingData() {
		return getMediaInfo() != null ? PlayTrackingData.fromJson(getMediaInfo().getMetadata().getString("sapPlayTracking")) : null;
	}
	
	public static double getProgressThreshold() {
		return progressThreshold;
	}
	
	public static void pause() {
		try {
			getCastManager().pause();
		} catch (Exception e) { }
	}
	
	public static void play() {
		try {
			getCastManager().play();
		} catch (Exception e) { }
	}
	
	public static boolean isCastActive() {
		// Clearing here means callers of isCastActive also drop queued media when disconnected.
		boolean casting = isConnected() || isConnecting();
		
		// clear the pending media if we're not casting, since there's no chance it would get loaded
		if (!casting) {
			// reset the pending media
			pendingMedia = null;
			seekPosition = -1;
		}
		
		return casting;
	}
	
	public static boolean isConnected() {
		return getCastManager() != null && getCastManager().isConnected();
	}
	
	public static boolean isConnecting() {
		return getCastManager() != null && getCastManager().isConnecting();
	}
	
	public static boolean isOwnSession() {
		return getMediaInfo() != null ? ContextUtils.getDeviceUid().equals(getMediaInfo().getMetadata().getString("sapSenderUID")) : false;
	}
	
	public static boolean hasCastMedia() {
		// Calls getPlayerState, which can reset the pending or seek state as a side effect.
		return pendingMedia != null || getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING;
	}
	
	public static boolean isCastPlaying() {
		boolean playing = false;
		try {
			playing = getCastManager().isRemoteMoviePlaying();
		} catch (Exception e) { }
		return playing;
	}
	
	public static HandlerData createHandlerForCastMedia() {
		HandlerData handler = null;
		
		if (getMediaInfo() != null) {
			int currentMediaType = getMediaInfo().getMetadata().getMediaType();
			URL mediaUrl = UrlUtils.toUrl(getMediaInfo().getContentId());
			String title = getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE);
			String subtitle = getMediaInfo().getMetadata().getString(currentMediaType == MediaMetadata.MEDIA_TYPE_MOVIE ? MediaMetadata.KEY_SUBTITLE : MediaMetadata.KEY_ARTIST);
			ImageSet images = toImageSet(getMediaInfo().getMetadata().getImages());
			PlayTrackingData playTrackingData = PlayTrackingData.fromJson(getMediaInfo().getMetadata().getString("sapPlayTracking"));
			SharingData sharingData = SharingData.fromJson(getMediaInfo().getMetadata().getString("sapSharing"));
			
			switch (currentMediaType) {
				case MediaMetadata.MEDIA_TYPE_MOVIE:
					handler = new VideoHandler.VideoHandlerBuilder(mediaUrl)
						.setCastTitle(title)
						.setCastSubtitle(subtitle)
						.setCastImages(images)
						.setTitle(title)
						.setPlayTrackingData(playTrackingData)
						.setSharingData(sharingData)
						.build((Context) null);
					break;
				case MediaMetadata.MEDIA_TYPE_MUSIC_TRACK:
					AudioHandler audioHandler = AudioHandler.createHandlerForLoadedAudio();
					AudioTrack audioTrack = new AudioTrack();
					audioTrack.title = title;
					audioTrack.artist = subtitle;
					audioTrack.media = new MediaSet();
					// Cast audio is a one-track, non-downloadable playlist rebuilt from the
					// receiver's metadata.
					audioTrack.media.addItem(mediaUrl, (String)null);
					audioTrack.media.getAudioMediaItem().downloadable = false;
					audioTrack.media.getAudioMediaItem().images = images;
					audioTrack.playTrackingData = playTrackingData;
					ArrayList<AudioTrack> playlist = new ArrayList<AudioTrack>();
					playlist.add(audioTrack);
					audioHandler.playlist = playlist;
					audioHandler.sharingData = sharingData;
					handler = audioHandler;
					break;
				default:
					break;
			}
		}
		
		return handler;
	}
}
