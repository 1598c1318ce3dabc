/*
 * When its element ends, URL-decodes the text, passes it through StringUtils.sanitizePath under
 * the "AudioTrack" tag, and stores the result as the track's album-art file path.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.net.URLDecoder;

final class AlbumArtFilePathListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    AlbumArtFilePathListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.albumArtFilePath = StringUtils.sanitizePath("AudioTrack", URLDecoder.decode(body));
    }
}
