package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cast companion library's video cast manager and the cast device it talks to,
 * which cannot be had here. It keeps what a session keeps (a device available, selected,
 * connecting or connected, the receiver application's session, the loaded media and its player:
 * state, idle reason, position, duration) and calls the registered consumers back as a device
 * does, on the main thread. The device plays the media it is given with a MediaPlayer. A device
 * is available, selected or let go only when a run or a test says so: addDevice, selectDevice,
 * endSession.
 */
public class VideoCastManager {
	private static VideoCastManager instance;

	private final Context context;
	private final String applicationId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<VideoCastConsumerImpl> consumers = new CopyOnWriteArrayList<VideoCastConsumerImpl>();
	private int features;

	private CastDevice device;
	private boolean connecting;
	private boolean connected;
	private String sessionId;

	private MediaInfo media;
	private MediaPlayer player;
	private boolean prepared;
	private boolean autoPlay;
	private int startPosition;
	private int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
	private int idleReason = MediaStatus.IDLE_REASON_NONE;

	private VideoCastManager(Context context, String applicationId) {
		this.context = context;
		this.applicationId = applicationId;
	}

	/** Sets up the manager of the application (a new application gets a new one) and returns it. */
	public static VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
		if (instance == null || instance.context != context)
			instance = new VideoCastManager(context, applicationId);
		return instance;
	}

	/** The manager; throws when none was set up. */
	public static VideoCastManager getInstance() {
		if (instance == null)
			throw new IllegalStateException("The cast manager is not set up");
		return instance;
	}

	/** The run or test says a cast device is there: the consumers hear that one is available. */
	public static void addDevice(CastDevice device) {
		getInstance().device = device;
		for (VideoCastConsumerImpl consumer : getInstance().consumers)
			consumer.onCastAvailabilityChanged(true);
	}

	/** The run or test selects the device added: it connects, then launches the receiver application. */
	public static void selectDevice() {
		final VideoCastManager manager = getInstance();
		if (manager.device == null)
			throw new IllegalStateException("No cast device is available");
		manager.connecting = true;
		for (VideoCastConsumerImpl consumer : manager.consumers)
			consumer.onDeviceSelected(manager.device);
		manager.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				manager.connecting = false;
				manager.connected = true;
				for (VideoCastConsumerImpl consumer : manager.consumers)
					consumer.onConnected();
				manager.launchApplication();
			}
		});
	}

	/**
	 * The run or test ends the session: the device disconnects (its last status still readable
	 * while the consumers hear of it), then stops playing.
	 */
	public static void endSession() {
		VideoCastManager manager = getInstance();
		manager.sessionId = null;
		manager.connected = false;
		manager.connecting = false;
		for (VideoCastConsumerImpl consumer : manager.consumers)
			consumer.onDisconnected();
		manager.releasePlayer();
		manager.media = null;
		manager.playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
	}

	private void launchApplication() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				sessionId = UUID.randomUUID().toString();
				for (VideoCastConsumerImpl consumer : consumers)
					consumer.onApplicationConnected(new ApplicationMetadata(applicationId), sessionId, true);
			}
		});
	}

	/** Turns on the library's features (flags). */
	public void enableFeatures(int features) {
		this.features = features;
	}

	/** Registers a consumer (once). */
	public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
		if (!consumers.contains(consumer))
			consumers.add(consumer);
	}

	/** Unregisters a consumer. */
	public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
		consumers.remove(consumer);
	}

	/** Readies the media route item of the menu; returns it. */
	public MenuItem addMediaRouterButton(Menu menu, int itemId) {
		return menu.findItem(itemId);
	}

	/** Tells every consumer that something failed: a message resource and a status code. */
	public void onFailed(int resourceId, int statusCode) {
		for (VideoCastConsumerImpl consumer : consumers)
			consumer.onFailed(resourceId, statusCode);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** The running receiver application's session id, or null while none runs. */
	public Object A() {
		return sessionId;
	}

	/** Loads the media on the device and plays it from the position when autoPlay is set. */
	public void loadMedia(MediaInfo mediaInfo, long[] activeTracks, boolean autoPlay, int position, JSONObject customData) throws Exception {
		if (sessionId == null)
			throw new IllegalStateException("No receiver application is running");
		releasePlayer();
		media = mediaInfo;
		this.autoPlay = autoPlay;
		startPosition = position > 0 ? position : 0;
		idleReason = MediaStatus.IDLE_REASON_NONE;
		playerState = MediaStatus.PLAYER_STATE_BUFFERING;
		player = new MediaPlayer();
		PlayerListener listener = new PlayerListener(player);
		player.setOnPreparedListener(listener);
		player.setOnCompletionListener(listener);
		player.setOnErrorListener(listener);
		player.setDataSource(mediaInfo.getContentId());
		player.prepareAsync();
		statusChanged();
	}

	/** The loaded media, or null. */
	public MediaInfo getRemoteMediaInformation() {
		return media;
	}

	/** The loaded media's URL, or null. */
	public String getRemoteMovieUrl() {
		return media != null ? media.getContentId() : null;
	}

	public boolean isRemoteMediaLoaded() {
		return media != null;
	}

	public int getPlaybackStatus() {
		return playerState;
	}

	/** Why the player is idle (1 finished). */
	public int getIdleReason() {
		return idleReason;
	}

	public boolean isRemoteMoviePlaying() {
		return playerState == MediaStatus.PLAYER_STATE_PLAYING;
	}

	public boolean isRemoteMoviePaused() {
		return playerState == MediaStatus.PLAYER_STATE_PAUSED;
	}

	/** The media's duration in ms; throws while none is loaded. */
	public long getMediaDuration() {
		return loadedPlayer().getDuration();
	}

	/** The position in the media in ms; throws while none is loaded. */
	public long getCurrentMediaPosition() {
		return prepared ? loadedPlayer().getCurrentPosition() : startPosition;
	}

	/** Plays the loaded media. */
	public void play() {
		if (prepared) {
			loadedPlayer().start();
			playerState = MediaStatus.PLAYER_STATE_PLAYING;
			statusChanged();
		}
	}

	/** Pauses the loaded media. */
	public void pause() {
		if (isRemoteMoviePlaying()) {
			loadedPlayer().pause();
			playerState = MediaStatus.PLAYER_STATE_PAUSED;
			statusChanged();
		}
	}

	/** Plays the media when it is paused, else pauses it. */
	public void togglePlayback() {
		if (isRemoteMoviePaused())
			play();
		else
			pause();
	}

	/** Seeks to the position in ms. */
	public void seek(int position) {
		if (prepared) {
			loadedPlayer().seekTo(position);
			statusChanged();
		} else {
			startPosition = position;
		}
	}

	private MediaPlayer loadedPlayer() {
		if (player == null)
			throw new IllegalStateException("No media is loaded");
		return player;
	}

	private void releasePlayer() {
		if (player != null)
			player.release();
		player = null;
		prepared = false;
	}

	private void statusChanged() {
		for (VideoCastConsumerImpl consumer : consumers)
			consumer.onRemoteMediaPlayerStatusUpdated();
	}

	/** The device's player reports: prepared, finished or failed. */
	private class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		private final MediaPlayer own;

		PlayerListener(MediaPlayer own) {
			this.own = own;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (own != player)
				return;
			prepared = true;
			if (startPosition > 0)
				mp.seekTo(startPosition);
			if (autoPlay)
				mp.start();
			playerState = autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
			statusChanged();
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (own == player)
				becomeIdle(MediaStatus.IDLE_REASON_FINISHED);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (own == player)
				becomeIdle(MediaStatus.IDLE_REASON_ERROR);
			return true;
		}

		private void becomeIdle(int reason) {
			playerState = MediaStatus.PLAYER_STATE_IDLE;
			idleReason = reason;
			statusChanged();
		}
	}
}
