/*
 * Installed by BrowserFragment.setupWebView, so each page finish, load error and link navigation
 * runs fragment code; true from shouldOverrideUrlLoading stops the WebView loading that URL
 * itself.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards WebView events to the fragment.
 */
class BrowserWebViewClient extends WebViewClient {

	final BrowserFragment fragment;

	BrowserWebViewClient(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.pageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.showLoadError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling aborts any load whose certificate fails validation, without prompting the
		// user.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return fragment.shouldOverrideUrl(view, url);
	}
}
