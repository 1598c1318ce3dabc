/*
 * Sets the held track's sapId to the URL-decoded text of the element when that element ends.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class SapIdListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    SapIdListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.sapId = URLDecoder.decode(body);
    }
}
