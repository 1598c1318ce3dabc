/*
 * URL-decodes the element text and parses it into the track's audio URL; any exception is
 * swallowed, and the previous value stays.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.net.URLDecoder;

final class AudioUrlListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    AudioUrlListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        try {
            track.audioUrl = StringUtils.parseUrl("AudioTrack", URLDecoder.decode(body));
        } catch (Exception ex) { }
    }
}
