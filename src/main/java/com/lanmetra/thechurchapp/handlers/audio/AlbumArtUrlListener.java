/*
 * URL-decodes the element text and parses it into the track's album-art URL; any exception from
 * decoding or parsing is swallowed, and the previous value stays.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.net.URLDecoder;

final class AlbumArtUrlListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    AlbumArtUrlListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        try {
            track.albumArtUrl = StringUtils.parseUrl("AudioTrack", URLDecoder.decode(body));
        } catch (Exception ex) { }
    }
}
