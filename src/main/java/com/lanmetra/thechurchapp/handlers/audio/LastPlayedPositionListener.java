/*
 * Parses the URL-decoded text as an integer into the track's last played position; non-numeric
 * text throws NumberFormatException.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class LastPlayedPositionListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    LastPlayedPositionListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.lastPlayedPosition = new Integer(URLDecoder.decode(body));
    }
}
