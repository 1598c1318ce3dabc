package com.lanmetra.util.sharing;

import android.sax.EndElementListener;

import com.lanmetra.util.SharingData;

final class CompleteListener implements EndElementListener {
	
	final PendingShare pending;
	final SharingData sharing;
	
	CompleteListener(PendingShare ownerPending, SharingData ownerSharing) {
		pending = ownerPending;
		sharing = ownerSharing;
	}
	
	@Override
	public void end() {
		// Every action is cleared at its end, so no field carries over into the next action.
		if (pending.isValid()) {
			// Applies a copy, so the clear below cannot affect the data passed on.
			SharingParser.apply(sharing, new PendingShare(pending));
		}
		pending.clear();
	}
}
