/*
 * Sets the track's download state from the URL-decoded text, which must exactly match a
 * DownloadState constant name or valueOf throws.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class DownloadStateListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    DownloadStateListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.downloadState = AudioTrack.DownloadState.valueOf(URLDecoder.decode(body));
    }
}
