/*
 * SAX listener that stores the text of an action's body element in the shared PendingShare.
 */
package com.lanmetra.util.sharing;

import android.sax.EndTextElementListener;

final class BodyListener implements EndTextElementListener {
	
	final PendingShare pending;
	
	BodyListener(PendingShare ownerPending) {
		pending = ownerPending;
	}
	
	@Override
	public void end(String body) {
		pending.setBody(body);
	}
}
