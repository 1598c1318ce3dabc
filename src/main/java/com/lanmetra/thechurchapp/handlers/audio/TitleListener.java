/*
 * Sets the held track's title to the URL-decoded text of the element when that element ends.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class TitleListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    TitleListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.title = URLDecoder.decode(body);
    }
}
