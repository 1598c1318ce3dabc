/*
 * SAX end-text listener for the namespaced albumart element that parses its text as a URL into the
 * shared track's albumArtUrl, the same field that TrackAlbumArtListener writes.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackAlbumArtDoubleListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackAlbumArtDoubleListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        this.track.albumArtUrl = StringUtils.parseUrl("AudioParser", body);
    }
}
