package com.lanmetra.util.download;

import android.net.Uri;

/**
 * This is used to resolve HTTP redirects
 */
public class UriCallback {
	/**
	 * Fired when a redirect has been resolved
	 * @param uri the resolved URI, or null on failure
	 */	
	public void onUriResolved(Uri uri) {		
	}
}
