/*
 * SAX listener that stores the text of an action's raw_url element in the shared PendingShare.
 */
package com.lanmetra.util.sharing;

import android.sax.EndTextElementListener;

final class UrlListener implements EndTextElementListener {
	
	final PendingShare pending;
	
	UrlListener(PendingShare ownerPending) {
		pending = ownerPending;
	}
	
	@Override
	public void end(String url) {
		pending.setUrl(url);
	}
}
