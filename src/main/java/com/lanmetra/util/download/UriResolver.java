/*
 * Resolves a URL to where it finally lands: asset URLs and rtsp URIs come back unchanged, and
 * anything else goes through connect, whose URL after redirects becomes the result bytes.
 * ResolverCallback parses those bytes into a Uri for the UriCallback, or passes null on an error
 * or a final answer other than 200.
 */
package com.lanmetra.util.download;

import android.net.Uri;
import android.util.Log;

import com.lanmetra.util.ConnectionUtils;
import com.lanmetra.util.UrlUtils;

public class UriResolver extends AsyncDownloader {
	private UriCallback callback;

	public UriResolver(UriCallback callback) {
		this.callback = callback;
		super.setListener(new ResolverCallback(this));
	}

    void deliverUri(Uri uri) {
        if (callback != null) {
            callback.onUriResolved(uri);
        }
    }

    @Override
    protected byte[] doInBackground(String... params) {
        byte[] result = null;
        String url = params[0];

        if (UrlUtils.isAssetUrl(url)) {
            result = url.getBytes();
		} else {
			Uri resourceUri = Uri.parse(url);
			if (resourceUri != null && "rtsp".equals(resourceUri.getScheme())) {
				result = url.getBytes();
			} else {
				ConnectionResult connection = null;
				try {
					connection = connect(url);
					if (connection != null) {
						Log.i("HttpRedirectResolver", "Redirect resolved to: " + connection.finalUrl);
						result = connection.finalUrl.getBytes();
					}
				} catch (Exception ex) {
					this.setError(ex);
				} finally {
					if (connection != null) {
						// Only the final URL is needed, so the connection is closed unread.
						ConnectionUtils.close(connection.connection);
					}
				}
			}
        }
        return result;
    }
}
