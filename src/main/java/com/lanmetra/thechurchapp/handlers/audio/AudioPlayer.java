/*
 * Plays a playlist of audio tracks through one shared player that works either on a local Android
 * MediaPlayer or on a cast session, and keeps its own PlayerState copy of the MediaPlayer
 * lifecycle so calls are only made from states that accept them. A track goes startTrack →
 * loadTrack (reset and set source) → prepareMedia → onPrepared, then an optional resume seek, then
 * play, which takes audio focus and starts local or cast playback plus the progress task.
 * MediaPlayer and cast callbacks (onCompletion, onError, onSeekComplete,
 * onCastPlaybackStateUpdated) move the state on and can chain into skipNext or restart. Listeners
 * are stored under a class-plus-hashCode key and reached through visitor commands; persistent ones
 * are copied into each new instance. Playlist, index, error count and sharing data are saved to
 * SharedPreferences under the channel code, with repeat and shuffle settings kept under fixed
 * keys.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.cast.MediaStatus;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TriggerHub;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.cast.CastCallbacks;
import com.lanmetra.util.cast.CastHelper;
import com.lanmetra.util.cast.CastListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, CastCallbacks {
    /**
     * The single shared player, created lazily by getInstance and set back to null by release.
     */
    private static AudioPlayer instance = null;
    /**
     * Context stored by navigateToPlayer; resumeNavigation uses it once and then clears it.
     */
    private static Context appContext = null;
    /**
     * Static, so these listeners outlive release; initMediaPlayer copies them into each new
     * instance's listener map.
     */
    private static HashMap<String, PlayerListener> persistentListeners = new HashMap<>();
    /**
     * Set by play once focus is granted and cleared by stop; while it is true, play does not ask
     * for focus again.
     */
    private static boolean audioFocusHeld = false;

    MediaPlayer mediaPlayer;
    /**
     * release leaves the player alive while this or focusLost is true.
     */
    public boolean inCall = false;
    public boolean focusLost = false;
    AudioPlayerService playerService;
    RemoteControlClient mediaSession;
    /**
     * unbindPlayerService calls unbindService only while this is true, then clears it.
     */
    boolean serviceBound = false;
    /**
     * Picks between CastHelper and mediaPlayer in nearly every operation; it is refreshed from
     * CastHelper in initMediaPlayer and syncCastClient, and set in onCastEnabled.
     */
    boolean castActive = false;
    boolean pausedByCall = false;
    Handler handler = new Handler();
    boolean pausedByFocusLoss = false;
    boolean saving = false;
    long lastSaveTime = 0;
    long lastTrackingTime = 0;
    private CastListener castClient = null;
    /**
     * Hand-kept mirror of the MediaPlayer state machine. MediaPlayer throws IllegalStateException
     * when called from the wrong state, so most methods check this value before calling it.
     */
    private PlayerState state = PlayerState.Idle;
    private ArrayList<AudioTrack> playlist = new ArrayList<>();
    /**
     * Index into playlist; -1 when the playlist is empty, and getCurrentTrack returns null for any
     * value out of range.
     */
    private int trackIndex = 0;
    private int bufferedPercent = 0;
    /**
     * Duration in milliseconds; -1 means unknown and is restored by stop.
     */
    private int trackDuration = -1;
    /**
     * Raised by onError and set back to 0 by setPlaylist; at 2 or more, hasTooManyErrors is true.
     */
    private int errorCount = 0;
    /**
     * State to return to once a seek finishes; it decides whether onSeekComplete resumes playing.
     */
    private PlayerState stateBeforeSeek = PlayerState.Idle;
    /**
     * Saved position in milliseconds taken from the track when it loads. A value above 0 causes a
     * seek after prepare or start; onSeekComplete sets it back to -1.
     */
    private int resumePosition = -1;
    /**
     * Set when a pause comes in during Preparing, so onPrepared stops instead of going on to play.
     */
    private boolean prepareCanceled = false;
    /**
     * True for a downloaded file or an asset. It makes the buffer read as 100 percent and lets
     * onTrackCompleted act.
     */
    private boolean usingAssetFile = false;
    /**
     * Whether a finished prepare, completion or resume seek should go on into play.
     */
    private boolean pendingAutoStart = false;
    private HashMap<String, PlayerListener> listeners;
    private HashMap<String, Uri> trackUris;
    /**
     * A permutation of playlist indices used while shuffle is on; shufflePosition indexes into it.
     */
    private ArrayList<Integer> shuffleOrder;
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
    private ComponentName mediaButtonReceiver;
    private int shufflePosition;
    /**
     * Time in milliseconds when the current scan began, or 0 when not scanning.
     */
    private long scanStartTime = 0;
    private boolean shuffleEnabled = false;
    private RepeatMode repeatMode = RepeatMode.REPEAT_NONE;
    private Runnable progressRunnable;
    private SharingData sharingData = null;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);
    private PhoneStateListener phoneStateListener = new PhoneCallStateListener(this);
    /**
     * Private so that only getInstance creates the player; the rest of setup runs in
     * initMediaPlayer.
     */
    private AudioPlayer() {
        listeners = new HashMap<>();
        trackUris = new HashMap<>();
        progressRunnable = createProgressRunnable();
        mediaPlayer = new MediaPlayer();
        // The receiver component for media buttons, registered and unregistered by
        // updateMediaSession.
        mediaButtonReceiver = new ComponentName(TheChurchApp.getAppContext(), AudioIntentReceiver.class);
    }

    /**
     * Static entry point that does nothing without an instance; as a user pause it notifies
     * listeners and records Paused as the state to return to after a seek.
     */
    public static void pause() {
        if (instance != null) {
            instance.pauseInternal(true);
        }
    }

    /**
     * Registers one CastListener per instance and refreshes castActive. If a cast session is
     * already playing this track, state and progress are taken from the cast.
     */
    public static void syncCastClient() {
        if (instance != null) {
            // Reached only with an instance, so getInstance here returns it and never builds a new
            // one.
            if (getInstance().castClient == null) {
                getInstance().castClient = new CastListener(getInstance());
                CastHelper.addListener(getInstance().castClient);
            }
            getInstance().castActive = CastHelper.isCastActive();
            if (getInstance().castActive && getInstance().isCastingCurrentTrack()) {
                getInstance().syncFromCast();
            }
        }
    }

    /**
     * Unregisters the cast listener so cast callbacks stop reaching this player; release calls it
     * before teardown.
     */
    public static void detachCastClient() {
        if (instance != null && getInstance().castClient != null) {
            CastHelper.removeListener(getInstance().castClient);
            getInstance().castClient = null;
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; it skips binding while a
     * service reference is already held.
     */
    private void bindPlayerService() {
        if (playerService == null) {
            Context context = TheChurchApp.getAppContext();
            context.bindService(new Intent(context, AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Stops the service's playback and the service itself, unbinds if bound, and passes a null
     * track to updateMediaSession, which removes the lock-screen controls.
     */
    private void unbindPlayerService() {
        if (playerService != null) {
            playerService.stopPlayback();
            playerService.stopSelf();
        }
        if (serviceBound) {
            TheChurchApp.getAppContext().unbindService(instance.serviceConnection);
            serviceBound = false;
        }
        updateMediaSession(null);
    }

    /**
     * Under cast the duration changes only while the cast device plays this track; otherwise the
     * previous value stays.
     */
    final void updateDuration() {
        if (castActive) {
            if (isCastingCurrentTrack()) {
                // Under cast, trackDuration is taken from CastHelper.getDuration().
                trackDuration = CastHelper.getDuration();
            }
        } else {
            trackDuration = mediaPlayer.getDuration();
        }
    }

    /**
     * Hands the track to the cast device. The state becomes Started only if the device already
     * plays this URL; otherwise it stays Preparing until a cast playing update calls onPrepared.
     */
    private void startCastPlayback() {
        getCurrentTrack().castAudio(sharingData);
        setState(isCastingCurrentTrack() ? PlayerState.Started : PlayerState.Preparing);
        progressRunnable.run();
    }

    /**
     * Local start needs the bound service for the foreground notification. Without it, the service
     * is rebound and a PlayerUpdateRunnable is posted 100 ms later instead.
     */
    private void startLocalPlayback() {
        if (playerService == null) {
            unbindPlayerService();
            bindPlayerService();
            new Handler().postDelayed(new PlayerUpdateRunnable(this), 100);
            return;
        }
        Log.d("AudioPlayer", "mediaPlayer.start (from state = " + state + ")");
        mediaPlayer.start();
        setState(PlayerState.Started);
        // Starting the bound service as well keeps it running on its own while playback goes on.
        playerService.startService(new Intent(TheChurchApp.getAppContext(), AudioPlayerService.class));
        updatePlaybackState(PlayerState.Started);
        setNotificationIcon(R.drawable.ic_av_pause_sm_dark);
        // A resume position still set here was not applied in onPrepared (for example, before
        // ICE_CREAM_SANDWICH), so it is applied now that playback has started.
        if (resumePosition > 0) {
            seekTo(resumePosition);
        }
        progressRunnable.run();
    }

    /**
     * Registers this object for every MediaPlayer callback and then restores saved state.
     * Preferences load before restoreNowPlaying and reshuffle so the shuffle flag is known when
     * the order is built.
     */
    private void initMediaPlayer() {
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(1.0f, 1.0f);
        castActive = CastHelper.isCastActive();
        syncCastClient();
        bindPlayerService();
        listeners.putAll(persistentListeners);
        loadPreferences();
        restoreNowPlaying();
        reshuffle();
    }

    /**
     * Each run of this task is started by the playback paths that call progressRunnable.run().
     */
    private Runnable createProgressRunnable() {
        return new PlayerUpdateTask(this);
    }

    /**
     * Runs only from Initialized or Stopped. Under cast, prepare is replaced by play, which
     * accepts Preparing while cast is active.
     */
    private void prepareMedia() {
        if (state == PlayerState.Initialized || state == PlayerState.Stopped) {
            setState(PlayerState.Preparing);
            if (castActive) {
                play();
            } else {
                Log.d("AudioPlayer", "mediaPlayer.prepareAsync");
                mediaPlayer.prepareAsync();
            }
        }
    }

    /**
     * Copies playing or paused from the cast device, refreshes the duration, pushes one progress
     * event and starts the progress task.
     */
    private void syncFromCast() {
        setState(CastHelper.isCastPlaying() ? PlayerState.Started : PlayerState.Paused);
        updateDuration();
        notifyTrackProgress(getInstance().getCurrentTrack());
        progressRunnable.run();
    }

    /**
     * RemoteControlClient use is limited to API 14 and above.
     */
    final boolean isMediaSessionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Buffer and scan fields are always cleared. mediaPlayer.reset is called only from the listed
     * states (not from Preparing or Seeking, for example), and under cast only the state changes.
     */
    private void resetPlayer() {
        bufferedPercent = 0;
        scanStartTime = 0;
        if (state == PlayerState.Idle || state == PlayerState.Initialized || state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.Stopped || state == PlayerState.PlaybackCompleted || state == PlayerState.Error) {
            if (!castActive) {
                Log.d("AudioPlayer", "mediaPlayer.reset");
                mediaPlayer.reset();
            }
            setState(PlayerState.Idle);
        }
    }

    private void loadPreferences() {
        SharedPreferences preferences = TheChurchApp.getPreferences();
        // Enum.valueOf throws IllegalArgumentException if the stored text is not a constant name;
        // with no stored value, REPEAT_NONE is used.
        repeatMode = RepeatMode.valueOf(preferences.getString("AudioPlayerPrefRepeat", RepeatMode.REPEAT_NONE.toString()));
        shuffleEnabled = preferences.getBoolean("AudioPlayerPrefShuffle", false);
    }

    private void savePreferences() {
        SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
        editor.putString("AudioPlayerPrefRepeat", repeatMode.toString());
        editor.putBoolean("AudioPlayerPrefShuffle", shuffleEnabled);
        // commit writes synchronously, so the settings are on disk before this returns.
        editor.commit();
    }

    /**
     * Writes the playlist, the index and the error count under keys prefixed by the channel code.
     * The saving flag and lastSaveTime are set around the write.
     */
    final void saveNowPlaying() {
        saving = true;
        lastSaveTime = System.currentTimeMillis();
        // A single track that has finished is not kept. For example, a one-track list in
        // PlaybackCompleted saves a null playlist and index -1, so nothing is reloaded on restore.
        boolean savePlaylist = state != PlayerState.PlaybackCompleted || playlist.size() > 1;
        // Saves when there are tracks, or when the error limit was reached even with an empty
        // list, so the error count is stored.
        if (playlist.size() > 0 || hasTooManyErrors()) {
            String channelCode = TriggerHub.getInstance().getChannelCode();
            ArrayList<AudioTrack> playlistToSave = savePlaylist ? playlist : null;
            // The serialized track text is Base64-encoded before storage; restoreNowPlaying
            // decodes it the same way.
            String encodedPlaylist = android.util.Base64.encodeToString(AudioTrackStore.serializeTracks(playlistToSave).getBytes(), android.util.Base64.DEFAULT);
            SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
            editor.putInt(String.format("%s_now_playing_audio_track_index", channelCode), savePlaylist ? trackIndex : -1);
            editor.putString(String.format("%s_now_playing_playlist", channelCode), encodedPlaylist);
            editor.putInt("AudioPlayerErrorCount", errorCount);
            editor.commit();
            AudioLibrary.savePreference("SharingDataAudioPlayer", sharingData);
        }
        saving = false;
    }

    /**
     * Rebuilds the playlist and the current track from the saved keys. It runs only when
     * TriggerHub exists, because the keys depend on its channel code.
     */
    private void restoreNowPlaying() {
        playlist.clear();
        SharedPreferences preferences = TheChurchApp.getPreferences();
        TriggerHub hub = TriggerHub.getInstance();
        if (hub != null) {
            Log.d("AudioPlayer", "Loading saved Audio Player state to Shared Preferences");
            errorCount = preferences.getInt("AudioPlayerErrorCount", 0);
            String channelCode = hub.getChannelCode();
            String encodedPlaylist = preferences.getString(String.format("%s_now_playing_playlist", channelCode), null);
            if (encodedPlaylist != null) {
                ArrayList<AudioTrack> restoredPlaylist = AudioTrackStore.deserializeTracks(new String(android.util.Base64.decode(encodedPlaylist, android.util.Base64.DEFAULT)));
                // Set to false first so the restored track prepares without starting to play.
                pendingAutoStart = false;
                setPlaylist(restoredPlaylist);
            }
            // Read after setPlaylist(), which resets trackIndex to 0, and before loadTrack, so the
            // saved track is the one prepared (none without a saved playlist).
            trackIndex = preferences.getInt(String.format("%s_now_playing_audio_track_index", channelCode), 0);
            // Prepares the saved track without playing it; an index with no matching track gives
            // null, which loadTrack ignores.
            loadTrack(getCurrentTrack());
            sharingData = AudioLibrary.getPreference("SharingDataAudioPlayer");
        }
    }

    /**
     * Scan step in milliseconds that grows by 1.5 ms for each millisecond spent scanning, on top
     * of a 1000 ms base, capped at 10000. The first call starts the scan and returns 1000; after 2
     * s it returns 4000, and after 6 s it reaches the cap.
     */
    private int getSeekStep() {
        if (!isScanning()) {
            scanStartTime = new Date().getTime();
        }
        return Math.min((int) ((new Date().getTime() - scanStartTime) * 1.5) + 1000, 10000);
    }
    /**
     * Lazily creates the player on first use.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
            // Runs after instance is assigned, so the getInstance calls inside initMediaPlayer's
            // callees return this object and do not recurse.
            instance.initMediaPlayer();
        }
        return instance;
    }
    /**
     * A null track does nothing. When cast already plays this track and autoStart is false,
     * loading is skipped and only the background art is refreshed.
     */
    private void startTrack(AudioTrack track, boolean autoStart) {
        if (track != null) {
            pendingAutoStart = autoStart;
            boolean loadNeeded = !castActive || !isCastingCurrentTrack() || pendingAutoStart;
            if (loadNeeded) {
                loadTrack(track);
                updateMediaSession(track);
                loadNotificationArt(track);
                prepareMedia();
            }
            loadBackgroundArt(track);
        }
    }
    public static void addListener(PlayerListener listener) {
        addListener(listener, false);
    }
    /**
     * Listeners are keyed by class name plus hashCode, so adding the same object twice keeps one
     * entry. Persistent ones are also kept in the static map.
     */
    public static void addListener(PlayerListener listener, boolean persistent) {
        if (listener != null) {
            // Builds the key that removeListener rebuilds the same way to find the entry.
            String key = listener.getClass().toString() + Integer.toString(listener.hashCode());
            if (!getInstance().listeners.containsKey(key)) {
                getInstance().listeners.put(key, listener);
            }
            if (persistent && !persistentListeners.containsKey(key)) {
                persistentListeners.put(key, listener);
            }
        }
    }

    /**
     * Removes the listener from the live map (when there is an instance) and from the persistent
     * map.
     */
    public static void removeListener(PlayerListener listener) {
        if (listener != null) {
            String key = listener.getClass().toString() + Integer.toString(listener.hashCode());
            if (instance != null && getInstance().listeners.containsKey(key)) {
                getInstance().listeners.remove(key);
            }
            if (persistentListeners.containsKey(key)) {
                persistentListeners.remove(key);
            }
        }
    }

    /**
     * Callbacks sent through notifyListeners for buffering, player, state, track and progress
     * changes.
     */
    public interface PlayerListener {
        void onBuffering(int bufferPercent);

        void onPlayerChanged(AudioPlayer audioPlayer);

        void onStateChanged(PlayerState playerState);

        void onTrackChanged(AudioTrack track, AudioPlayer audioPlayer);

        void onTrackProgress(AudioTrack audioTrack, int position, int duration);
    }

    /**
     * Hands every registered listener to the visitor; the visitor subclass decides which callback
     * is made.
     */
    private void notifyListeners(ListenerVisitor visitor) {
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            visitor.visit(entry.getValue());
        }
    }

    /**
     * Reads position and duration, stores them on the track (duration in seconds, so 180000 ms
     * becomes 180.0) and sends a progress event.
     */
    void notifyTrackProgress(AudioTrack track) {
        if (track != null) {
            int position = getCurrentPosition();
            int duration = getDuration();
            track.duration = duration / 1000.0;
            track.lastPlayedPosition = position;
            notifyListeners(new TrackPositionEvent(this, track, position, duration));
        }
    }

    /**
     * Saves state, drops cast and service links, stops and releases the MediaPlayer, and clears
     * the singleton, so the next getInstance builds a fresh player.
     */
    public static void release() {
        // Tears down only when idle, with no call going on and audio focus not lost; otherwise the
        // call does nothing and the player stays alive.
        if (instance != null && !getInstance().isBusy() && !getInstance().inCall && !getInstance().focusLost) {
            instance.saveNowPlaying();
            detachCastClient();
            instance.unbindPlayerService();
            Log.d("AudioPlayer", "Releasing Audio Player as the app is closing and it's not in use");
            Log.d("AudioPlayer", "mediaPlayer.release");
            instance.stop();
            instance.mediaPlayer.release();
            instance.state = PlayerState.End;
            instance.listeners = null;
            instance.trackUris = null;
            instance.setPlaylist(null);
            instance.trackIndex = 0;
            instance.mediaSession = null;
            instance = null;
        }
    }

    /**
     * Drops a playlist entry and keeps trackIndex on the same track. Example: in [A,B,C,D] with
     * index 2, removing 1 gives index 1. In [A,B] with index 1, removing 1 leaves size 1, so the
     * index becomes 0.
     */
    private void removeTrack(int index) {
        if (index >= 0 && index < playlist.size()) {
            playlist.remove(index);
            if (trackIndex > index || trackIndex >= playlist.size()) {
                trackIndex--;
            }
            // shuffleOrder drops the removed index and renumbers the later ones, as the list does.
            shuffleOrder.remove(Integer.valueOf(index));
            for (int i = 0; i < shuffleOrder.size(); i++) {
                if (shuffleOrder.get(i) > index) {
                    shuffleOrder.set(i, shuffleOrder.get(i) - 1);
                }
            }
            reshuffle();
        }
    }

    /**
     * Mirrors Started, Paused and Stopped onto the lock-screen client for local playback only. If
     * no client exists yet, a Started update creates one for the current track.
     */
    private void updatePlaybackState(PlayerState playerState) {
        if (!castActive && isMediaSessionSupported()) {
            if (mediaSession != null) {
                switch (playerState) {
                    case Started:
                        mediaSession.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        break;
                    case Paused:
                        mediaSession.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        break;
                    case Stopped:
                        mediaSession.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                        break;
                    default:
                        break;
                }
            } else if (playerState == PlayerState.Started) {
                updateMediaSession(getCurrentTrack());
            }
        }
    }

    public static void clearContext() { appContext = null; }

    /**
     * Chooses between downloaded file and stream, takes the saved position for resuming, then
     * resets the player and sets the new source.
     */
    private void loadTrack(AudioTrack track) {
        if (track != null) {
            String audioSource = track.getAudioSource();
            usingAssetFile = audioSource != null && audioSource.equals(track.downloadedFilePath);
            resumePosition = track.lastPlayedPosition;
            resetPlayer();
            setDataSource(audioSource);
        }
    }

    /**
     * Because && binds tighter than ||, Prepared counts here only while cast is active.
     */
    private void pauseInternal(boolean userRequested) {
        if (state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.Prepared && castActive) {
            if (castActive) {
                CastHelper.pause();
            } else {
                Log.d("AudioPlayer", "mediaPlayer.pause");
                mediaPlayer.pause();
            }
            // A user pause notifies listeners and becomes the state to return to after a seek. An
            // internal pause (seek before ICE_CREAM_SANDWICH, or track completion) sets the field
            // without notifying.
            if (userRequested) {
                setState(PlayerState.Paused);
                stateBeforeSeek = state;
            } else {
                state = PlayerState.Paused;
            }
            updatePlaybackState(PlayerState.Paused);
            setNotificationIcon(R.drawable.ic_av_play_sm_dark);
        } else if (state == PlayerState.Preparing) {
            prepareCanceled = true;
            pendingAutoStart = false;
            if (castActive) {
                // Under cast there is no MediaPlayer prepare callback to wait for, so onPrepared
                // is called directly and, with the cancel flag set, stops.
                onPrepared(null);
            }
            updatePlaybackState(PlayerState.Paused);
            setNotificationIcon(R.drawable.ic_av_play_sm_dark);
        }
    }

    /**
     * For local playback with a track, registers the media button receiver, creates the
     * RemoteControlClient once and fills in controls, metadata and artwork. Under cast or with a
     * null track, it tears the client down instead.
     */
    private void updateMediaSession(AudioTrack track) {
        if (isMediaSessionSupported()) {
            if (!castActive && track != null) {
                AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                if (mediaSession == null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    intent.setComponent(mediaButtonReceiver);
                    // The client's PendingIntent broadcasts ACTION_MEDIA_BUTTON to the receiver
                    // component; FLAG_UPDATE_CURRENT reuses any existing intent.
                    mediaSession = new RemoteControlClient(PendingIntent.getBroadcast(TheChurchApp.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    audioManager.registerRemoteControlClient(mediaSession);
                }
                updatePlaybackState(PlayerState.Started);
                // The transport controls shown on the lock screen.
                mediaSession.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
                // The title and album artist keys take the title and the subtitle.
                mediaSession.editMetadata(true).putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.title).putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, track.getSubtitle()).apply();
                loadLockScreenArt(track);
            } else if (mediaSession != null) {
                updatePlaybackState(PlayerState.Stopped);
                AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
                audioManager.unregisterRemoteControlClient(mediaSession);
                mediaSession = null;
            }
        }
    }

    /**
     * Loads album art asynchronously into a list, and a lock-screen updater applies it; tracks
     * with no art URL are skipped.
     */
    private void loadLockScreenArt(AudioTrack track) {
        if (track != null) {
            String url = track.getAlbumArtSource();
            if (StringUtils.isNotEmpty(url)) {
                ArrayList<Bitmap> artwork = new ArrayList<>();
                ImageLoader.load(artwork, url, true, new PlaylistArtworkLockScreenUpdater(this, artwork));
            }
        }
    }

    /**
     * A null track clears the background drawable. A track with no art URL leaves the current
     * background as it is.
     */
    private void loadBackgroundArt(AudioTrack track) {
        if (track != null) {
            String url = track.getAlbumArtSource();
            if (StringUtils.isNotEmpty(url)) {
                ArrayList<Bitmap> artwork = new ArrayList<>();
                // Art is fetched at the size of an action bar menu item.
                int size = TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.action_bar_menu_item_size);
                ImageLoader.load(artwork, url, false, new PlaylistArtworkBackgroundUpdater(this, artwork), size);
            }
            return;
        }
        ContextUtils.setBackgroundDrawable(null);
    }

    /**
     * A null track clears the notification art in the service, if one is bound.
     */
    private void loadNotificationArt(AudioTrack track) {
        if (track != null) {
            String url = track.getAlbumArtSource();
            if (StringUtils.isNotEmpty(url)) {
                ArrayList<Bitmap> artwork = new ArrayList<>();
                ImageLoader.load(artwork, url, true, new PlaylistArtworkNotificationUpdater(this, artwork));
            }
        } else if (playerService != null) {
            playerService.setAlbumArt(null);
        }
    }

    /**
     * Creates the tracking record on first use and records the track's last position, stamping the
     * time of this report.
     */
    final void trackPlayPosition(AudioTrack track) {
        if (track.playTrackingData == null) {
            track.playTrackingData = new PlayTrackingData(track);
        }
        track.playTrackingData.trackPlayPosition(track.lastPlayedPosition);
        lastTrackingTime = System.currentTimeMillis();
    }

    /**
     * Replays the current track from its saved position with auto start.
     */
    public void restart() {
        restartPlayback(false);
    }

    /**
     * Stops first, then steps back either in the shuffle order or in the list, and replays from 0.
     */
    public void skipPrevious() {
        if (hasPrevious()) {
            stop();
            if (shuffleEnabled) {
                shufflePosition--;
                trackIndex = shuffleOrder.get(shufflePosition).intValue();
            } else {
                trackIndex--;
            }
            restartPlayback(true);
        }
    }

    /**
     * REPEAT_ONE keeps the same index, a next track moves forward, REPEAT_ALL at the end wraps to
     * 0, and otherwise nothing happens. Example: the last of 3 tracks with REPEAT_ALL goes to
     * index 0.
     */
    public void skipNext() {
        boolean playingNext = true;
        if (repeatMode == RepeatMode.REPEAT_ONE) {
            stop();
        } else if (hasNext()) {
            stop();
            // Both counters advance; under shuffle, trackIndex is then replaced by the entry at
            // the new shuffle position.
            shufflePosition++;
            trackIndex++;
        } else if (repeatMode == RepeatMode.REPEAT_ALL) {
            stop();
            shufflePosition = 0;
            trackIndex = 0;
        } else {
            playingNext = false;
        }
        if (playingNext) {
            if (shuffleEnabled) {
                trackIndex = shuffleOrder.get(shufflePosition).intValue();
            }
            restartPlayback(true);
        }
    }

    /**
     * Preparing counts only under cast. Stopping also gives up audio focus and the call-state
     * listener, so the next play must request them again.
     */
    public void stop() {
        if (state == PlayerState.Started || state == PlayerState.PlaybackCompleted || state == PlayerState.PlaybackLocationChanged || state == PlayerState.Paused || state == PlayerState.Prepared || state == PlayerState.Stopped || state == PlayerState.Preparing && castActive) {
            if (audioFocusHeld) {
                ((AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
                ((TelephonyManager) TheChurchApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                audioFocusHeld = false;
            }
            if (!castActive) {
                Log.d("AudioPlayer", "mediaPlayer.stop");
                mediaPlayer.stop();
            }
            setState(PlayerState.Stopped);
            bufferedPercent = 0;
            trackDuration = -1;
            scanStartTime = 0;
            updatePlaybackState(PlayerState.Stopped);
            setNotificationIcon(R.drawable.ic_av_play_sm_dark);
        }
    }

    /**
     * Ends a scan, then runs the seek completion path so the state before the seek comes back.
     */
    public void finishSeek() {
        Log.d("AudioPlayer", "endScan");
        scanStartTime = 0;
        onSeekComplete(mediaPlayer);
    }

    public void hideNotification() {
        if (playerService != null) {
            playerService.setNotificationVisible(false);
        }
    }

    // Shuffles the play order while keeping the current track first.
    public void reshuffle() {
        // Acts only with more than one track, a valid index and shuffle on. Example: [0,1,2,3]
        // with current 2 drops 2, shuffles to, say, [3,0,1], and gives [2,3,0,1].
        if (playlist.size() > 1 && trackIndex >= 0 && shuffleEnabled) {
            shuffleOrder.remove(Integer.valueOf(trackIndex));
            Collections.shuffle(shuffleOrder);
            shuffleOrder.add(0, Integer.valueOf(trackIndex));
            shufflePosition = 0;
        }
    }

    /**
     * Accepted only from Prepared, Started, Paused, PlaybackCompleted or Seeking. The first seek
     * records the previous state; repeated seeks while Seeking keep it.
     */
    public void seekTo(int milliseconds) {
        if (state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.PlaybackCompleted || state == PlayerState.Seeking) {
            if (state != PlayerState.Seeking) {
                stateBeforeSeek = state;
                // Before ICE_CREAM_SANDWICH a playing local player is paused without notice before
                // seeking; onSeekComplete starts it again.
                boolean pauseForSeeking = !castActive && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && state == PlayerState.Started;
                if (pauseForSeeking) {
                    pauseInternal(false);
                }
                setState(PlayerState.Seeking);
            }
            if (castActive) {
                CastHelper.setPlaybackPosition(milliseconds);
            } else {
                Log.d("AudioPlayer", "mediaPlayer.seekTo: " + Integer.toString(milliseconds));
                mediaPlayer.seekTo(milliseconds);
            }
        }
    }

    /**
     * Sets the sharing data even when the index is out of range. Under shuffle it moves
     * shufflePosition to where the index appears in the order.
     */
    public void playAt(int position, SharingData sharingData) {
        this.sharingData = sharingData;
        if (position < playlist.size()) {
            stop();
            trackIndex = position;
            if (shuffleEnabled) {
                shufflePosition = shuffleOrder.indexOf(Integer.valueOf(position));
            }
            restartPlayback(true);
        }
    }

    /**
     * Remembers the context so resumeNavigation can start the player screen later.
     */
    public void navigateToPlayer(Context context) {
        appContext = context;
        AudioHandler.createHandlerForLoadedAudio().navigate(context);
    }

    /**
     * Takes the sharing data stored for this track, resets the player, makes a one-track playlist
     * and starts it from its saved position.
     */
    public void playSingle(AudioTrack track) {
        sharingData = AudioLibrary.getPreference(AudioLibrary.buildKey(track));
        resetPlayer();
        ArrayList<AudioTrack> tracks = new ArrayList<>();
        tracks.add(track);
        setPlaylist(tracks);
        restart();
    }

    public void playTrackWithSharingData(AudioTrack track, SharingData sharingData) {
        playSingle(track);
        // Assigned after playSingle so it replaces the stored sharing data that playSingle loaded.
        this.sharingData = sharingData;
    }

    /**
     * Acts only from Idle with a non-null path. Under cast, nothing is set on the MediaPlayer and
     * only the state moves to Initialized.
     */
    private void setDataSource(String path) {
        if (state == PlayerState.Idle && path != null) {
            try {
                if (!castActive) {
                    Log.d("AudioPlayer", "mediaPlayer.setDataSource. file path: " + path);
                    // An asset URL is opened as a file descriptor; any other path goes straight to
                    // setDataSource.
                    AssetFileDescriptor afd = UrlUtils.isAssetUrl(path) ? UrlUtils.openAsset(TheChurchApp.getAppContext(), UrlUtils.toAssetPath(path)) : null;
                    if (afd == null) {
                        mediaPlayer.setDataSource(path);
                    } else {
                        // Assets are played through their descriptor with offset and length. The
                        // descriptor is closed once setDataSource returns or throws.
                        try {
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            usingAssetFile = true;
                        } finally {
                            afd.close();
                        }
                    }
                }
                setState(PlayerState.Initialized);
            } catch (IOException e) {
                Log.e("AudioPlayer", "IO Exception while streaming audio\n" + e);
                // A source that cannot be set fails as the player's own error does.
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * Updates the notification's play or pause icon when the service is bound.
     */
    private void setNotificationIcon(int resId) {
        if (playerService != null) {
            playerService.onPlayStateUpdated(resId);
        }
    }

    /**
     * Listeners hear only real changes; setting the same state again is silent.
     */
    public void setState(PlayerState newState) {
        if (state != newState) {
            Log.d("AudioPlayer", "Notifying listeners of state change: " + state + "-->" + newState);
            state = newState;
            notifyListeners(new StateCommand(this, newState));
        }
    }

    /**
     * Local playback only: records the message at the current position on the track's tracking
     * record, if one exists.
     */
    public void trackEvent(String message) {
        if (!castActive) {
            AudioTrack track = getCurrentTrack();
            long currentPosition = getCurrentPosition();
            if (track != null && track.playTrackingData != null) {
                track.playTrackingData.trackEvent(message, currentPosition);
            }
        }
    }

    /**
     * Copies the tracks into the player's own list. Null or empty leaves the index and shuffle
     * position at -1; otherwise the index starts at 0, the error count is cleared and the shuffle
     * order is set to identity.
     */
    public void setPlaylist(List<AudioTrack> tracks) {
        playlist.clear();
        if (tracks == null || tracks.isEmpty()) {
            trackIndex = -1;
            shufflePosition = -1;
            return;
        }
        playlist.addAll(tracks);
        errorCount = 0;
        trackIndex = 0;
        shufflePosition = 0;
        shuffleOrder = new ArrayList<>(playlist.size());
        for (int i = 0; i < playlist.size(); i++) {
            shuffleOrder.add(i);
        }
    }

    /**
     * Only a real change reshuffles and saves the setting.
     */
    public void setShuffle(boolean enabled) {
        if (shuffleEnabled != enabled) {
            shuffleEnabled = enabled;
            reshuffle();
            savePreferences();
        }
    }

    /**
     * Acts only when the finished track is the current one and is playing from a file: it pauses
     * silently, marks completion, saves, clears a one-track list and stops. Listeners are told of
     * the track either way.
     */
    public void onTrackCompleted(AudioTrack track) {
        if (track.matches(getCurrentTrack()) && usingAssetFile) {
            pauseInternal(false);
            setState(PlayerState.PlaybackCompleted);
            saveNowPlaying();
            if (playlist.size() == 1) {
                setPlaylist(null);
            }
            stop();
        }
        notifyListeners(new TrackCommand(this, track, this));
    }

    public void restartPlayback(boolean resetPosition) {
        playCurrent(resetPosition, true);
    }

    /**
     * Opens the player screen 100 ms later with the saved context, and clears it so this runs once
     * per navigateToPlayer.
     */
    public void resumeNavigation() {
        if (appContext != null) {
            new Handler().postDelayed(new PlayerStartRunnable(this, appContext), 100);
            clearContext();
        }
    }

    /**
     * Moves one scan step back or forward, limited to the buffered range. Example: at 30000 of
     * 100000 with 50% buffered, the limit is 50000 and the first step seeks to 31000. Reaching 0
     * or the limit ends the scan instead of seeking.
     */
    public void seekRelative(boolean isScanningBack) {
        if (getDuration() > 0) {
            int amount = getSeekStep();
            int currentSeek = getCurrentPosition();
            int maxSeek = getBufferedPosition();
            Log.i("AudioPlayer", "amount=" + amount + ", position=" + currentSeek + ", reverse=" + isScanningBack);
            if (isScanningBack) {
                currentSeek = Math.max(currentSeek - amount, 0);
            } else {
                currentSeek = Math.min(amount + currentSeek, maxSeek);
            }
            if (currentSeek <= 0 || currentSeek >= maxSeek) {
                finishSeek();
            } else {
                seekTo(currentSeek);
            }
        }
    }

    /**
     * release refuses to tear down while this is true.
     */
    public boolean isBusy() {
        return state == PlayerState.Seeking || state == PlayerState.Preparing || state == PlayerState.Started;
    }

    /**
     * True only for a playlist of at most one track, when there is no track, the error limit is
     * reached, or playback is stopped with no saved position.
     */
    public boolean isAtBeginning() {
        AudioTrack track = getCurrentTrack();
        boolean immobile = state == PlayerState.Idle || state == PlayerState.PlaybackCompleted || state == PlayerState.Stopped;
        return playlist.size() <= 1 && (track == null || hasTooManyErrors() || (immobile && track.lastPlayedPosition <= 0));
    }

    public boolean hasTooManyErrors() {
        return errorCount >= 2;
    }

    public List<AudioTrack> getPlaylist() {
        return playlist;
    }

    /**
     * Files and cast have no partial buffering, so they report 100.
     */
    public int getBufferPercent() {
        return (!usingAssetFile && !castActive) ? bufferedPercent : 100;
    }

    /**
     * Example: 40 percent of a 200000 ms track gives 80000.
     */
    public int getBufferedPosition() {
        return (int) (getBufferPercent() / 100.0 * getDuration());
    }

    /**
     * Returns 0 from states outside the list (for example Preparing or Error); otherwise reads
     * from the MediaPlayer or, under cast, from CastHelper.
     */
    public int getCurrentPosition() {
        if (state != PlayerState.Idle && state != PlayerState.Initialized && state != PlayerState.Prepared && state != PlayerState.Started && state != PlayerState.Paused && state != PlayerState.Stopped && state != PlayerState.Seeking && state != PlayerState.PlaybackCompleted) {
            return 0;
        }
        if (!castActive) {
            return mediaPlayer.getCurrentPosition();
        }
        return CastHelper.getSeekPosition();
    }

    public PlayerState getState() {
        return state;
    }

    public int getDuration() {
        return trackDuration;
    }

    /**
     * Returns what AudioLibrary.findExisting gives for the playlist entry at trackIndex, or null
     * when the index is out of range.
     */
    public AudioTrack getCurrentTrack() {
        return (trackIndex < 0 || trackIndex >= playlist.size()) ? null : AudioLibrary.findExisting(playlist.get(trackIndex));
    }

    public SharingData getSharingData() {
        return sharingData;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Stores the percent reported by MediaPlayer and tells listeners the player changed.
        bufferedPercent = percent;
        notifyListeners(new PlayerInfoCommand(this, this));
    }

    /**
     * When cast turns off, or turns on for a different track, a prepared player is stopped and
     * reloaded at the new location, and playback resumes if it was playing. When cast turns on for
     * this track, state is copied from the device.
     */
    @Override
    public void onCastEnabled(boolean enabled) {
        if (!enabled || !isCastingCurrentTrack()) {
            if (isPrepared() && castActive != enabled) {
                pendingAutoStart = isPlayingNow();
                // Set directly so that stop, which accepts PlaybackLocationChanged, runs without
                // notifying an intermediate state.
                state = PlayerState.PlaybackLocationChanged;
                stop();
            }
            castActive = enabled;
            if (!enabled || pendingAutoStart) {
                playCurrent(false, pendingAutoStart);
                return;
            }
            return;
        }
        castActive = enabled;
        syncFromCast();
    }

    @Override
    public void onCastErrorCancelClicked() {
        // Marks the error and resets, leaving the player Idle.
        setState(PlayerState.Error);
        resetPlayer();
    }

    @Override
    public void onCastErrorRetryClicked() {
        play();
    }

    /**
     * A cast error dialog is shown only for the current track.
     */
    @Override
    public boolean onCastErrorWillShowDialog() {
        return isCastingOrPendingCurrentTrack();
    }

    @Override
    public void onCastPlaybackStateUpdated(int playerState, boolean playbackStateChanged) {
        // Ignores updates about any URL other than the current track's, whether playing or
        // pending.
        if (isCastingOrPendingCurrentTrack()) {
            switch (playerState) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    // An idle cast player counts as finished only when the manager reports the
                    // finished idle reason; any other idle state is ignored.
                    if (CastHelper.getCastManager().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        onCompletion(null);
                        return;
                    }
                    return;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    // The first playing update finishes a cast prepare. Without auto start, the
                    // cast playback is paused at once.
                    if (state == PlayerState.Preparing) {
                        onPrepared(null);
                        if (!pendingAutoStart) {
                            pause();
                            return;
                        }
                        return;
                    } else if (state == PlayerState.Seeking) {
                        onSeekComplete(null);
                        return;
                    } else if (state != PlayerState.Started) {
                        setState(PlayerState.Started);
                        progressRunnable.run();
                        return;
                    } else {
                        return;
                    }
                case MediaStatus.PLAYER_STATE_PAUSED:
                    // A paused update ends a cast seek; otherwise it moves the state to Paused if
                    // it is not there already.
                    if (state == PlayerState.Seeking) {
                        onSeekComplete(null);
                        return;
                    } else if (state != PlayerState.Paused) {
                        setState(PlayerState.Paused);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Set so the next track, if any, starts playing by itself.
        pendingAutoStart = true;
        AudioTrack track = getCurrentTrack();
        if (track != null) {
            if (!castActive && track.playTrackingData != null) {
                track.playTrackingData.trackPlayPosition(track.lastPlayedPosition);
                track.playTrackingData = null;
            }
            // A track that played more than 98 percent restarts at 0 next time. Example: a 300 s
            // track at 295000 ms gives 0.983, so the position is cleared; a zero duration is also
            // cleared.
            if (track.duration == 0.0 || track.lastPlayedPosition / (track.duration * 1000.0) > 0.98) {
                track.lastPlayedPosition = 0;
            }
        }
        setState(PlayerState.PlaybackCompleted);
        loadBackgroundArt(null);
        loadNotificationArt(null);
        // Goes on to the next track when there is one or any repeat mode is set; otherwise it
        // removes the lock-screen controls and saves.
        if (hasNext() || repeatMode != RepeatMode.REPEAT_NONE) {
            skipNext();
            return;
        }
        updateMediaSession(null);
        saveNowPlaying();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        boolean restartNeeded = true;
        Log.e("AudioPlayer", "A media player error has occurred.\n\tWhat: " + Integer.toString(what) + "\n\tExtra: " + Integer.toString(extra));
        errorCount++;
        setState(PlayerState.Error);
        // Only a server-died error triggers recovery. On the second error in a row the failing track
        // is dropped, and the player restarts only if a later track remains.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            if (hasTooManyErrors()) {
                restartNeeded = hasNext();
                removeTrack(trackIndex);
                saveNowPlaying();
            }
            resetPlayer();
            if (restartNeeded) {
                restart();
            }
        }
        return true;
    }

    /**
     * Sets the duration, then either stops (after a canceled prepare), seeks to a saved position
     * (local playback on ICE_CREAM_SANDWICH and above), or plays when auto start is pending.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d("AudioPlayer", "onPrepared.  Media is ready for playback!");
        updateDuration();
        if (prepareCanceled) {
            Log.d("AudioPlayer", "Prepare has been canceled");
            // The media is prepared now, so stop() takes it from Prepared.
            state = PlayerState.Prepared;
            stop();
            prepareCanceled = false;
        } else {
            setState(PlayerState.Prepared);
            // onSeekComplete continues from here and decides whether to play.
            if (!castActive && resumePosition > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                seekTo(resumePosition);
            } else if (pendingAutoStart) {
                play();
            }
        }
    }

    /**
     * While scanning, only listeners are told. Otherwise it saves the new position, returns to the
     * state before the seek, or restarts playback when the seek began from Started or was a
     * resume.
     */
    @Override
    public void onSeekComplete(MediaPlayer player) {
        if (!isScanning()) {
            // Example: a resume seek from Prepared with 60000 saved stores 60000 on the track, and
            // then plays if auto start is pending.
            boolean isResuming = resumePosition > 0 && (stateBeforeSeek == PlayerState.Prepared || stateBeforeSeek == PlayerState.Idle);
            AudioTrack currentTrack = getCurrentTrack();
            if (currentTrack != null) {
                currentTrack.lastPlayedPosition = isResuming ? resumePosition : getCurrentPosition();
            }
            // Cleared before play() runs, so neither play() nor the next seek or prepare takes it as
            // a resume.
            resumePosition = -1;
            // If the state before the seek is the current one, or the seek was neither from
            // Started nor a resume, the old state is simply restored.
            if (stateBeforeSeek == state || !(stateBeforeSeek == PlayerState.Started || isResuming)) {
                state = stateBeforeSeek;
            } else {
                Log.d("AudioPlayer", "Seek complete! Restarting.");
                state = PlayerState.Paused;
                if (isResuming && !pendingAutoStart) {
                    // A resume without auto start must not leave sound playing, so a player
                    // already playing is paused.
                    if (isPlayingNow()) {
                        pause();
                    }
                } else {
                    play();
                }
            }
        }
        // Listeners are told after every seek completion, scanning or not.
        notifyListeners(new PlayerCommand(this, this));
    }

    /**
     * Under cast, counts as playing only in Started while the device plays this track; locally, it
     * asks MediaPlayer.isPlaying.
     */
    public boolean isPlayingNow() {
        if ((state == PlayerState.Idle || state == PlayerState.Initialized || state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.Stopped || state == PlayerState.PlaybackCompleted) && ((castActive && state == PlayerState.Started && isCastingCurrentTrack()) || mediaPlayer.isPlaying())) {
            return true;
        }
        return false;
    }

    /**
     * The states in which the source is loaded and play can start without a new prepare.
     */
    public boolean isPrepared() {
        return state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.PlaybackCompleted;
    }

    public boolean isScanning() {
        return scanStartTime != 0;
    }

    /**
     * Follows the shuffle position when shuffle is on, and the list index otherwise.
     */
    public boolean hasPrevious() {
        return (shuffleEnabled && shufflePosition > 0) || (!shuffleEnabled && trackIndex > 0);
    }

    /**
     * Example: with 3 tracks and no shuffle, index 1 has a next track and index 2 does not.
     */
    public boolean hasNext() {
        return (shuffleEnabled && playlist.size() > shufflePosition + 1) || (!shuffleEnabled && playlist.size() > trackIndex + 1);
    }

    @Override
    public String toString() {
        return String.format("%s\n\tPlaylist Count: %d\n\tCurrent Track Index: %d\n\tCurrent Track Duration: %d\n\tCurrent Track Position: %d\n\tBuffered Percent: %d\n\tState: %s", "AudioPlayer", playlist.size(), trackIndex, trackDuration, getCurrentPosition(), bufferedPercent, state.toString());
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * Cycles none → all → one → none and saves the choice.
     */
    public void cycleRepeatMode() {
        if (repeatMode == RepeatMode.REPEAT_NONE) {
            repeatMode = RepeatMode.REPEAT_ALL;
        } else if (repeatMode == RepeatMode.REPEAT_ALL) {
            repeatMode = RepeatMode.REPEAT_ONE;
        } else {
            repeatMode = RepeatMode.REPEAT_NONE;
        }
        savePreferences();
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Also true while the cast load for the current URL is still pending.
     */
    private boolean isCastingOrPendingCurrentTrack() {
        AudioTrack track = getCurrentTrack();
        return track != null && CastHelper.isCastingUrlOrPending(track.getAudioUrlString(), true);
    }

    private boolean isCastingCurrentTrack() {
        AudioTrack track = getCurrentTrack();
        return track != null && CastHelper.isCastingUrl(track.getAudioUrlString());
    }

    /**
     * forceRestart zeroes the saved position so the track starts from the beginning.
     */
    private void playCurrent(boolean forceRestart, boolean autoStart) {
        AudioTrack track = getCurrentTrack();
        if (forceRestart && track != null) {
            track.lastPlayedPosition = 0;
        }
        startTrack(track, autoStart);
    }

    /**
     * Starts only from Prepared, Paused, PlaybackCompleted, or Preparing under cast, and only
     * after lasting music focus is granted.
     */
    public void play() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused || state == PlayerState.PlaybackCompleted || (state == PlayerState.Preparing && castActive)) {
            if (!audioFocusHeld) {
                AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                // Requests lasting focus for the music stream and goes ahead only when it is granted.
                // Without focus, playback is not started at all.
                if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.d("AudioPlayer", "Could not get audio focus");
                    return;
                }
                ((TelephonyManager) TheChurchApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                audioFocusHeld = true;
            }
            if (castActive) {
                startCastPlayback();
            } else {
                startLocalPlayback();
            }
        } else {
            Log.d("AudioPlayer", "Could not start from state = " + state);
        }
    }

    /**
     * Does nothing while seeking, preparing or playing; a prepared player continues, and anything
     * else reloads the current track.
     */
    public void playOrRestart() {
        if (!isBusy()) {
            if (isPrepared()) {
                play();
            } else {
                restart();
            }
        }
    }

    /**
     * Order that cycleRepeatMode steps through; the constant name is what is saved in preferences.
     */
    public enum RepeatMode {
        REPEAT_NONE,
        REPEAT_ONE,
        REPEAT_ALL
    }

    /**
     * notifyListeners passes each listener to visit; this base visit does nothing.
     */
    class ListenerVisitor {
        ListenerVisitor() {
        }

        public void visit(PlayerListener listener) {
        }
    }
}
