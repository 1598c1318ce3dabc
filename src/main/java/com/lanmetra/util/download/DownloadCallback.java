/*
 * No-op base listener for AsyncDownloader outcomes; subclasses override just the callbacks they
 * need.
 */
package com.lanmetra.util.download;

public class DownloadCallback {
    public void onProgress(long bytesLoaded, long bytesTotal) {
    }

    public void onError(Exception ex) {
    }

    public void onData(byte[] result) {
    }

    public void onCancelled() {
    }

    public void onFileSaved() {
    }
}
