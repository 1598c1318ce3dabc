/*
 * SAX end-text listener that converts a song's duration text with StringUtils.parseDuration and
 * stores it on the shared track before the song's end listener copies it.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackDurationListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackDurationListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        this.track.duration = StringUtils.parseDuration("AudioParser", body);
    }
}
