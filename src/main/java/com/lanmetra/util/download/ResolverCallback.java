package com.lanmetra.util.download;

import android.net.Uri;

class ResolverCallback extends DownloadCallback {
    final UriResolver resolver;

    ResolverCallback(UriResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onError(Exception ex) {
        resolver.deliverUri(null);
    }

    @Override
    public void onCancelled() {
        // A last answer other than 200 ends the run as cancelled: no URI.
        resolver.deliverUri(null);
    }

    @Override
    public void onData(byte[] result) {
        // Null bytes give a null Uri, the same signal as an error.
        Uri uri = (result != null) ? Uri.parse(new String(result)) : null;
        resolver.deliverUri(uri);
    }
}
