/*
 * A default WebChromeClient tied to the fragment; it overrides no callbacks, so all keep base
 * behavior.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.webkit.WebChromeClient;

class BrowserChromeClient extends WebChromeClient {

	final BrowserFragment fragment;

	BrowserChromeClient(BrowserFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
