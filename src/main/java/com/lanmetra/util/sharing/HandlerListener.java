/*
 * SAX listener that stores the text of an action's handler element in the shared PendingShare.
 */
package com.lanmetra.util.sharing;

import android.sax.EndTextElementListener;

final class HandlerListener implements EndTextElementListener {
	
	final PendingShare pending;
	
	HandlerListener(PendingShare ownerPending) {
		pending = ownerPending;
	}
	
	@Override
	public void end(String handler) {
		pending.setHandler(handler);
	}
}
