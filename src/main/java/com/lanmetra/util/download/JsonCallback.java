/*
 * Parses the fetcher's JSON bytes back into a header map, which MapInstanceCreator makes
 * case-insensitive, and hands it on; an error or a cancel, including a final answer other than
 * 200, hands on null.
 */
package com.lanmetra.util.download;

import java.util.List;
import java.util.Map;

class JsonCallback extends DownloadCallback {
    final JsonHeaderFetcher owner;

    JsonCallback(JsonHeaderFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception ex) {
        owner.deliverHeaders(null);
    }

    @Override
    public void onCancelled() {
        // A response other than 200 ends the run as cancelled: no headers.
        owner.deliverHeaders(null);
    }

    @Override
    public void onData(byte[] result) {
        Map<String, List<String>> content = (result != null) ? owner.gson.fromJson(new String(result), owner.mapType) : null;
        owner.deliverHeaders(content);
    }
}
