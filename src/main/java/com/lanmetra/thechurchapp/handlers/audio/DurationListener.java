/*
 * Parses the URL-decoded text as a double into the track's duration; non-numeric text throws
 * NumberFormatException.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class DurationListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    DurationListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.duration = new Double(URLDecoder.decode(body));
    }
}
