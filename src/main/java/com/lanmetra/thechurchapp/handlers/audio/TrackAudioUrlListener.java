/*
 * SAX end-text listener for a song's link element that parses the text as a URL and passes it to
 * the shared track's setAudioUrl setter rather than writing a field directly.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackAudioUrlListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackAudioUrlListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        this.track.setAudioUrl(StringUtils.parseUrl("AudioParser", body));
    }
}
