/*
 * Keeps the app's offline audio library: a static list of tracks, an index of that list by audio
 * URL, and listeners told of changes. Downloads are queued through DownloadManager with each track
 * as the state object and the single instance as the download listener, so the callbacks cast that
 * state back and move the track through its DownloadState values. The list is serialized into
 * shared preferences under one key after additions, removals and download results, and it is
 * reloaded when the class first loads. Per-track sharing data sits under separate keys built from
 * the audio URL, and play positions of downloaded tracks are saved at most once every ten seconds.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.FileUtils;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages the library of audio that has been downloaded to the device.
 */
public class AudioLibrary implements AudioPlayer.PlayerListener, DownloadManager.DownloadListener {

    /**
     * Maps each audio URL string to its track. rebuildIndex fills it from the list, so it goes
     * stale whenever the list changes without that call.
     */
    static private HashMap<String, AudioTrack> tracksByUrl = new HashMap<String, AudioTrack>();
	/**
	 * The ordered library. enqueueDownload inserts at index 0, so the newest download comes first.
	 */
	static private ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();
    /**
     * Registered library listeners. addListener keeps each listener at most once.
     */
    static private ArrayList<TrackListener> listeners = new ArrayList<TrackListener>();
    /**
     * Must stay after the collections: static fields initialize in order, and the constructor
     * restores state into them, so they must exist first.
     */
    static private AudioLibrary instance = new AudioLibrary();
    /**
     * Re-queues downloads that are unfinished or whose local files are missing, but only when a
     * network is available; without one nothing changes.
     */
    static void restartDownloads() {

        if (UrlUtils.isNetworkAvailable()) {
            Log.d("AudioLibrary", "Restarting old downloads");

            for (AudioTrack track : tracks) {
                // Album art is fetched again for pending or completed tracks that have an art URL,
                // when the art source is not yet a local file path or the local file is empty.
                if (track.albumArtUrl != null && (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING ||
                        track.downloadState == AudioTrack.DownloadState.DOWNLOAD_COMPLETE) &&
                                (!UrlUtils.isFilePath(track.getAlbumArtSource()) ||
                                FileUtils.getFileSize(track.getAlbumArtSource()) == 0)) {

                    DownloadManager.enqueueInClassDir(track.albumArtUrl.toString(), track, instance, AudioTrack.class);
                }

                // Because && binds tighter than ||, this reads as (pending or in progress, and
                // DownloadManager has no active download for the URL) or (complete, but the local
                // file has size zero). For example, a track saved as DOWNLOAD_IN_PROGRESS with no
                // active download is reset to pending and queued again.
                if (track.audioUrl != null &&
                    ((track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING || track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS) &&
                    !DownloadManager.isDownloading(track.audioUrl.toString()) ||
                    track.downloadState == AudioTrack.DownloadState.DOWNLOAD_COMPLETE && FileUtils.getFileSize(track.getAudioSource()) == 0)) {

                    // Removes any partial file at the path that shouldBeginDownload recorded, so
                    // the new download starts from nothing and records its path again.
                    instance.deleteFile(track.downloadedFilePath);
                    track.downloadedFilePath = null;
                    track.downloadState = AudioTrack.DownloadState.DOWNLOAD_PENDING;
                    DownloadManager.enqueueInClassDir(track.audioUrl.toString(), track, instance, AudioTrack.class);
                }
            }
        }
    }

    // Only saving state periodically to avoid rapid disk activity.
    // Resetting this to 0 lets the next progress update save immediately.
    private long lastSaveTime = 0;

    /**
     * notifyTrackChanged calls onTrackChanged when an audio download completes or fails, and
     * rebuildIndex calls onLibraryChanged.
     */
    public interface TrackListener {
        void onTrackChanged(AudioTrack track);
        void onLibraryChanged();
    }

    /**
     * Runs once, from the static instance field. new Handler() binds to the current thread's
     * Looper, so the class must first be used on a thread that has one; the delayed runnable then
     * runs on that thread.
     */
    private AudioLibrary() {
        // Restore the saved track list.
        restoreState();

        // Player callbacks let onTrackProgress store the play positions of downloaded tracks.
        AudioPlayer.addListener(this, true);

        // Run the delayed startup task after thirty seconds.
        new Handler().postDelayed(new DownloadRestartRunnable(this), 1000 * 30);
    }

    /**
     * Returns the library's own object for the same audio URL, so callers share its download state
     * and position. Otherwise it returns the argument unchanged.
     */
    static public AudioTrack findExisting(AudioTrack track) {
        String key = urlKey(track);
        return tracksByUrl.containsKey(key) ? tracksByUrl.get(key) : track;
    }

    /**
     * Reads data stored by savePreference, which is a Base64 string of JSON. It returns null for
     * an empty key or when nothing is stored.
     */
    static public SharingData getPreference(String key) {
        SharingData shareData = null;

        if (StringUtils.isNotEmpty(key)) {
            String sharingDataBase64 = TheChurchApp.getPreferences().getString(key, null);
            if (sharingDataBase64 != null) {
                shareData = SharingData.fromJson(new String(Base64.decode(sharingDataBase64, Base64.DEFAULT)));
            }
        }

        return shareData;
    }

    /**
     * Returns the live list itself, and changes made through it reach tracksByUrl only after
     * rebuildIndex.
     */
    static public List<AudioTrack> getTracks() {
        return tracks;
    }

    /**
     * The sharing data is saved even when enqueueDownload skips the track because it is already
     * indexed or is not an ONLINE_FILE.
     */
    public static void startDownload(AudioTrack track, SharingData shareData) {

        AudioLibrary.enqueueDownload(track);

        AudioLibrary.savePreference(AudioLibrary.buildKey(track), shareData);
    }

    /**
     * The UNKNOWN, ONLINE_FILE and ONLINE_STREAM states match no case, so such tracks are left
     * untouched.
     */
    public static void deleteDownload(AudioTrack track, boolean batch) {

        switch (track.downloadState) {

            // An unfinished download is only cancelled; the track stays in the list and keeps its
            // state.
            case DOWNLOAD_PENDING:
            case DOWNLOAD_IN_PROGRESS:

                DownloadManager.cancelDownload(UrlUtils.urlToString(track.getAudioUrl(), null));
                break;

            case DOWNLOAD_COMPLETE:
            case DOWNLOAD_FAILED:
            case DELETED:

                String key = urlKey(track);
                if (tracksByUrl.containsKey(key)) {
                    // This removal matches by object equality, so the argument must be the listed
                    // object itself; callers can get that object through findExisting.
                    tracks.remove(track);

                    // Notifies the player through onTrackCompleted before the files below are
                    // deleted.
                    AudioPlayer.getInstance().onTrackCompleted(track);

                    // Batch deletions rebuild the index and save once afterwards (see purgeDeleted).
                    if (!batch) {
                        rebuildIndex();
                        saveState();
                    }

                    removePreference(buildKey(track));

                    // The files are deleted before clearOfflineData, which nulls both paths and
                    // sets the state to ONLINE_FILE, or leaves it as ONLINE_STREAM.
                    instance.deleteFile(track.downloadedFilePath);
                    instance.deleteFile(track.albumArtFilePath);
                    track.clearOfflineData();
                }
                break;
        }
    }

    static public void addListener(TrackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Stores nothing for an empty key, for null data, or for data that fails isValid. commit
     * writes synchronously.
     */
    static public void savePreference(String key, SharingData shareData) {

        if (StringUtils.isNotEmpty(key) && shareData != null && shareData.isValid()) {
            String sharingDataJson = SharingData.toJson(shareData);
            SharedPreferences prefs = TheChurchApp.getPreferences();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, Base64.encodeToString(sharingDataJson.getBytes(), Base64.DEFAULT));
            edit.commit();
        }
    }

    /**
     * For an audio URL string u the key is SharingDataTrack-u. Without an audio URL the key is
     * null, and the preference methods ignore a null key.
     */
    static public String buildKey(AudioTrack trackObject) {
        String key = null;

        if (trackObject != null && trackObject.getAudioUrl() != null) {
            key = String.format("%s-%s", "SharingDataTrack", trackObject.getAudioUrlString());
        }

        return key;
    }

    static public void removeListener(TrackListener listener) {
        listeners.remove(listener);
    }

    static public void removePreference(String key) {

        if (StringUtils.isNotEmpty(key)) {
            SharedPreferences prefs = TheChurchApp.getPreferences();
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(key);
            edit.commit();
        }
    }

    /**
     * Searches through all tracks to determine if there is a completed download or not.
     * @return True if found; otherwise, false.
     */
    static public boolean hasCompletedDownload() {
        boolean found = false;

        for (AudioTrack track : tracks) {
            if (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_COMPLETE) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Saves a list of all the currently downloaded audio track information to application shared
     * preferences.
     */
	static public void saveState() {
        Log.d("AudioLibrary", String.format("saveState: There are %d tracks being saved to current saved state.", tracks.size()));

        // The whole list is written on each call, and its Base64 form goes under the key that
        // restoreState reads.
        String libXML = AudioTrackStore.serializeTracks(tracks);

        SharedPreferences.Editor prefs = TheChurchApp.getPreferences().edit();
        prefs.putString("AudioTrackDownloadManager", android.util.Base64.encodeToString(libXML.getBytes(), android.util.Base64.DEFAULT));
        prefs.commit();

        // Any save, from any caller, restarts the ten-second wait in onTrackProgress.
        instance.lastSaveTime = System.currentTimeMillis();
	}

    /**
     * Begins downloading the specified item.
     * @param track The track to download.
     */
    static public void enqueueDownload(AudioTrack track) {

        // Skip tracks that are already in the library (keyed by audio url).
        String key = urlKey(track);
        // Only ONLINE_FILE tracks whose URL is not yet indexed are accepted, so streams and tracks
        // in any other state are ignored.
        if (!tracksByUrl.containsKey(key) && track.downloadState == AudioTrack.DownloadState.ONLINE_FILE) {
            track.downloadState = AudioTrack.DownloadState.DOWNLOAD_PENDING;
            tracks.add(0, track);
            // Rebuilding the index here also notifies library listeners of the new entry.
            rebuildIndex();

            // Begin downloading the album art (if an album art url is present)
            String albumArtUrl = UrlUtils.urlToString(track.getAlbumArtUrl(), null);
            if (albumArtUrl != null) {
                // The track is the state object and the instance is the listener, so the callbacks
                // below receive this track back. Album art is queued before the audio.
                DownloadManager.enqueueInClassDir(albumArtUrl, track, instance, AudioTrack.class);
            }

            // Begin downloading the audio file
            DownloadManager.enqueueInClassDir(track.getAudioUrlString(), track, instance, AudioTrack.class);
            saveState();
        }
    }

    private void deleteFile(String filePath) {
        if (filePath != null && UrlUtils.isFilePath(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static String urlKey(AudioTrack trackObject) {
        return trackObject.getAudioUrlString();
    }

    /**
     * Delete tracks that were marked for deletion.
     */
    public static void purgeDeleted() {
        // Iterates the index, which deleteDownload leaves intact in batch mode. Rebuilding the
        // index inside the loop would modify the map during iteration.
        for (AudioTrack track : tracksByUrl.values()) {
            if (track.downloadState == AudioTrack.DownloadState.DELETED) {
                deleteDownload(track, true);
            }
        }

        rebuildIndex();
        saveState();
    }

    /**
     * Null entries in the listener list are skipped.
     */
    final void notifyTrackChanged(AudioTrack track) {
        for (TrackListener listener : listeners) {
            if (listener != null) {
                listener.onTrackChanged(track);
            }
        }
    }

    /**
     * Restores a list of all the currently downloaded audio track information from application
     * shared preferences.
     */
    private static void restoreState() {
        SharedPreferences prefs = TheChurchApp.getPreferences();
        String tracksBase64 = prefs.getString("AudioTrackDownloadManager", null);

        // With no saved value, the current list is left as it is.
        if (tracksBase64 != null) {
            String tracksXML = new String(Base64.decode(tracksBase64, Base64.DEFAULT));
            // The list is cleared first, so a second restore does not duplicate tracks.
            tracks.clear();

            tracks.addAll(AudioTrackStore.deserializeTracks(tracksXML));
        }

        Log.d("AudioLibrary", String.format("There were %d tracks restored from saved state.", tracks.size()));

        // Runs even when nothing was restored, so listeners are notified either way.
        rebuildIndex();
    }

    private static void rebuildIndex() {
        tracksByUrl.clear();

        for (AudioTrack track : tracks) {
            // Tracks that share an audio URL collapse into one entry, which is the one that comes
            // last in the list.
            tracksByUrl.put(urlKey(track), track);
        }

        for (TrackListener listener : listeners) {
            listener.onLibraryChanged();
        }
    }

    @Override
    public void onBuffering(int percent_complete) {
    }

    @Override
    public void onTrackProgress(AudioTrack track, int position, int duration) {
        // Only downloaded tracks have their position saved here.
        if (track.isDownloadComplete()) {
            // Example: after a save at time T, updates up to T+10000 ms are dropped and the first
            // later update saves. The position is written to the track only when a save happens.
            if (System.currentTimeMillis() > lastSaveTime + 1000 * 10) {
                track.lastPlayedPosition = position;
                saveState();
            }
        }
    }

    @Override
    public void onTrackChanged(AudioTrack track, AudioPlayer player) {
    }

    @Override
    public void onStateChanged(PlayerState playerState) {
    }

    @Override
    public void onPlayerChanged(AudioPlayer player) {

        // Allow the next progress update to save immediately.
        lastSaveTime = 0;
    }

    @Override
    public void onDownloadComplete(byte[] data, String url, String targetPath, Object state) {
        AudioTrack track = (AudioTrack) state;
        // The album art URL is checked first. Its completion only records the file path and saves,
        // without notifying listeners.
        if (url.equals(UrlUtils.urlToString(track.getAlbumArtUrl(), null))) {
            track.albumArtFilePath = targetPath;
            saveState();
        }
        else if (url.equals(track.getAudioUrlString())) {
            // downloadedFilePath was already set in shouldBeginDownload, so isDownloadComplete is
            // true from here on.
            track.downloadState = AudioTrack.DownloadState.DOWNLOAD_COMPLETE;
            saveState();
            notifyTrackChanged(track);
        }
    }

    @Override
    public void onDownloadFailed(String downloadUrl, String targetPath, Object state) {
        AudioTrack track = (AudioTrack) state;
        // A failure of either the album art or the audio marks the whole track failed, but only an
        // audio failure notifies listeners.
        track.downloadState = AudioTrack.DownloadState.DOWNLOAD_FAILED;
        track.downloadTimeRemaining = -1;
        saveState();

        if (downloadUrl != null &&  downloadUrl.equals(track.getAudioUrlString())) {
            notifyTrackChanged(track);
        }
    }

    @Override
    public void onProgressChanged(String uri, Object state, long bytes_downloaded, long total_bytes, long milliseconds_remaining) {
        AudioTrack track = (AudioTrack) state;
        // The counters are updated for art and audio downloads alike.
        track.downloadBytesComplete = bytes_downloaded;
        track.downloadTotalBytes = total_bytes;
        track.downloadTimeRemaining = milliseconds_remaining;

        if (uri.equals(track.getAudioUrlString())) {
            // The update is posted to a new handler on the main looper, so it is handled on the
            // main thread whatever thread reports progress.
            Handler changeHandler = new AudioTrackMessageHandler(this, Looper.getMainLooper());
            changeHandler.sendMessage(changeHandler.obtainMessage(0, track));
        }
    }

    @Override
    public boolean shouldBeginDownload(String uri, String targetPath, Object state) {

        AudioTrack track = (AudioTrack) state;
        // Records where the audio will be written before it starts, which lets restartDownloads
        // delete a partial file later. The method always returns true, so every download is
        // allowed.
        if (uri.equals(track.getAudioUrlString())) {
            track.downloadedFilePath = targetPath;
        }

        return true;
    }
}
