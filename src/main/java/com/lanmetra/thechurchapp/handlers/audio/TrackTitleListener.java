/*
 * SAX end-text listener for a song's required name element that stores StringUtils.parseTitle's
 * result as the shared track's title, which TrackEndListener later logs and copies.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackTitleListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackTitleListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        this.track.title = StringUtils.parseTitle("AudioParser", body);
    }
}
