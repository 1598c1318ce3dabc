/*
 * Stores the URL-decoded element text, with no other processing, as the track's downloaded file
 * path.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

final class DownloadedFilePathListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    DownloadedFilePathListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.downloadedFilePath = URLDecoder.decode(body);
    }
}
