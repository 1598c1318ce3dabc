/*
 * Retry button handler for the cast error dialog; it forwards the click to the owner's callbacks
 * only if onCastErrorWillShowDialog still returns true.
 */
package com.lanmetra.util.cast;

import android.content.DialogInterface;

class RetryErrorListener implements DialogInterface.OnClickListener {

	final CastListener owner;
	
	RetryErrorListener(CastListener ownerCastListener) {
		owner = ownerCastListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.callback.onCastErrorWillShowDialog()) {
			owner.callback.onCastErrorRetryClicked();
		}
	}
}
