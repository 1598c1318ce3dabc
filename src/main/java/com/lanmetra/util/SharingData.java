package com.lanmetra.util;

/**
 * What a screen shares: a text body with a URL, or HTML.
 */
public class SharingData {
	private String body;
	private String url;
	private String html;

	public void setBody(String body) {
		this.body = body;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
