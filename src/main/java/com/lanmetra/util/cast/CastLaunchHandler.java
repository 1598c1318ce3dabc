/*
 * Starts Cast playback once a pending item's response headers arrive: the first Content-Type
 * value, the pending URL and the metadata go into a buffered MediaInfo, which the cast manager
 * loads with the saved autoplay flag and position.
 */
package com.lanmetra.util.cast;

import com.google.android.gms.cast.MediaInfo;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.download.HeaderCallback;

import java.util.List;
import java.util.Map;

final class CastLaunchHandler extends HeaderCallback {
    final CastHelper.PendingMedia config;

    CastLaunchHandler(CastHelper.PendingMedia config) {
        this.config = config;
    }

    @Override
    public void onHeaders(Map<String, List<String>> headers) {
        String contentType = (headers == null || headers.get("Content-Type") == null || headers.get("Content-Type").size() <= 0) ? null : headers.get("Content-Type").get(0);
        try {
            // A missing map, header or value is thrown into the same catch as load errors, so
            // every failure is reported through onFailed.
            if (contentType == null)
                throw new Exception();

            MediaInfo media = new MediaInfo.Builder(config.url)
                    .setContentType(contentType)
                    .setMetadata(config.metadata)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .build();

            CastHelper.getCastManager().loadMedia(media, null, config.autoPlay, config.position, null);
        } catch (Exception e) {
            CastHelper.getCastManager().onFailed(R.string.error_something_went_wrong, 2100);
        }
    }
}
