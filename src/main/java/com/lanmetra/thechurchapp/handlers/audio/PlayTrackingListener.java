/*
 * Builds the track's play-tracking data with PlayTrackingData.fromJson; unlike the other listeners
 * here, it passes the raw text without URL-decoding it.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.api.PlayTrackingData;

final class PlayTrackingListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    PlayTrackingListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        this.track.playTrackingData = PlayTrackingData.fromJson(body);
    }
}
