/*
 * Sets the track's date: non-empty text is URL-decoded and read as epoch milliseconds, while empty
 * or null text sets the date to null.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.net.URLDecoder;
import java.util.Date;

final class DateListener implements EndTextElementListener {
    
    final AudioTrack track;
    
    DateListener(AudioTrack track) {
        this.track = track;
    }
    
    @Override
    public void end(String body) {
        track.date = StringUtils.isNotEmpty(body) ? new Date(new Long(URLDecoder.decode(body))) : null;
    }
}
