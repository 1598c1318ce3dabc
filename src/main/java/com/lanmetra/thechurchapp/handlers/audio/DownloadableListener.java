/*
 * Sets the downloadable flag from the URL-decoded text; Boolean.parseBoolean gives true only for
 * "true" in any letter case.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class DownloadableListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    DownloadableListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.downloadable = Boolean.parseBoolean(URLDecoder.decode(body));
    }
}
