/*
 * SAX end-text listener that parses a song's artist text with StringUtils.parseArtist and stores
 * it on the shared track, which TrackEndListener copies into the playlist.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackArtistListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackArtistListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        this.track.artist = StringUtils.parseArtist("AudioParser", body);
    }
}
