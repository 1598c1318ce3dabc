/*
 * Bridges one AsyncDownloader run to DownloadManager for its entry: progress goes to the throttled
 * reporter, and a saved file counts as success with null bytes. Every ending notifies the
 * listener, clears the entry's references and starts the next queued download.
 */
package com.lanmetra.util.download;

import java.io.IOException;

final class ManagerCallback extends DownloadCallback {
    final DownloadManager.DownloadEntry entry;

    ManagerCallback(DownloadManager.DownloadEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onFileSaved() {
        onData(null);
    }

    @Override
    public void onProgress(long position, long total) {
        DownloadManager.reportProgress(position, total, entry);
    }

    @Override
    public void onError(Exception ex) {
        DownloadManager.notifyFailure(entry, ex);
        entry.clearReferences();
        DownloadManager.processNext();
    }

    @Override
    public void onData(byte[] result) {
        DownloadManager.notifySuccess(result, entry);
        entry.clearReferences();
        DownloadManager.processNext();
    }

    @Override
    public void onCancelled() {
        // A cancelled run (an abort, or an answer other than 200) ends as a failed download.
        onError(new IOException("Download not finished: " + entry.url));
    }
}
