package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.TriggerHub;
import com.lanmetra.util.trigger.TriggerKey;

final class CastAvailabilityListener extends com.google.sample.castcompanionlibrary.a.a.d {
	@Override
	public void a(boolean castPresent) {
		if (castPresent) {
			// cast device available -- update the trigger
			TriggerHub.getInstance().getTriggers().activate(TriggerKey.GOOGLECAST, R.id.media_route_button);
			// only the first availability matters to the shared trigger, so stop listening
			CastHelper.getCastManager().b(CastHelper.mediaListener);
		}
	}
}
