/*
 * Runs as each song element closes: it fills in a default download state, appends a copy of the
 * shared track to the handler's playlist, and then calls reuse() on the shared track before the
 * next song.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndElementListener;
import android.util.Log;

class TrackEndListener implements EndElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;
    final AudioHandler handler;

    TrackEndListener(AudioPlaylistParser parser, AudioTrack track, AudioHandler handler) {
        this.parser = parser;
        this.track = track;
        this.handler = handler;
    }

    @Override
    public void end() {
        // A track that is still UNKNOWN after its fields are read is marked as ONLINE_FILE.
        if (this.track.downloadState == AudioTrack.DownloadState.UNKNOWN) {
            this.track.downloadState = AudioTrack.DownloadState.ONLINE_FILE;
        }

        // the same track object is reused for every song, so a copy is stored
        this.handler.playlist.add(this.track.copy());
        Log.i("AudioParser", "Added to playlist: " + this.track.title);
        // reuse() runs after the copy and after the log line, which still reads this song's title.
        this.track.reuse();
    }
}
