/*
 * SAX end-text listener that sets the shared track's downloadable flag from a song's downloadable
 * element.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TrackDownloadableListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioTrack track;

    TrackDownloadableListener(AudioPlaylistParser parser, AudioTrack track) {
        this.parser = parser;
        this.track = track;
    }

    @Override
    public void end(String body) {
        // Empty text leaves the flag as it was, and parseBoolean is true only for "true" in any
        // letter case, so "yes" or "1" give false.
        if (StringUtils.isNotEmpty(body)) {
            this.track.downloadable = Boolean.parseBoolean(body);
        }
    }
}
