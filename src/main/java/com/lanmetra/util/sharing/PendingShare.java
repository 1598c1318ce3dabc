/*
 * Mutable holder for one share action's body, handler and url while it is parsed; the copy
 * constructor snapshots it so the holder can be cleared and reused.
 */
package com.lanmetra.util.sharing;

import com.lanmetra.util.StringUtils;

public class PendingShare {
	
	private String body = null;
	private String handler = null;
	private String url = null;
	
	public PendingShare() {
		// blank
	}
	
	public PendingShare(PendingShare pending) {
		setBody(pending.getBody());
		setHandler(pending.getHandler());
		setUrl(pending.getUrl());
	}
	
	public void clear() {
		setBody(null);
		setHandler(null);
		setUrl(null);
	}
	
	public void setBody(String val) {
		body = val;
	}
	
	public void setHandler(String val) {
		handler = val;
	}
	
	/**
	 * Needs a non-empty handler plus a non-empty body or url; for example, a handler and url with
	 * a null body passes.
	 */
	public boolean isValid() {
		return (StringUtils.isNotEmpty(handler) && (StringUtils.isNotEmpty(body) || StringUtils.isNotEmpty(url)));
	}
	
	public String getBody() {
		return body;
	}
	
	public void setUrl(String val) {
		url = val;
	}
	
	public String getHandler() {
		return handler;
	}
	
	public String getUrl() {
		return url;
	}
}
