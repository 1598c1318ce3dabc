/*
 * Sets the held track's artist to the URL-decoded text of the element when that element ends.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class ArtistListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    ArtistListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.artist = URLDecoder.decode(body);
    }
}
