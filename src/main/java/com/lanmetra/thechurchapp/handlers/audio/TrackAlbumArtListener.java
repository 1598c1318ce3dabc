/*
 * SAX end-text listener for a song's plain albumart element that stores the parsed URL in the
 * shared track's albumArtUrl, where a later-closing namespaced albumart overwrites it.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackAlbumArtListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackAlbumArtListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        this.track.albumArtUrl = StringUtils.parseUrl("AudioParser", body);
    }
}
