package com.lanmetra.util.download;

final class ManagerCallback extends DownloadCallback {
    final DownloadManager.DownloadEntry entry;

    ManagerCallback(DownloadManager.DownloadEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onFileSaved() {
        // A saved file is reported as success with null bytes.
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
        // A cancel releases the entry without notifying its listener.
        DownloadManager.release(entry);
        DownloadManager.processNext();
    }
}
