package com.lanmetra.util.cast;

import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.TriggerHub;
import com.lanmetra.util.trigger.TriggerKey;

final class CastAvailabilityListener extends VideoCastConsumerImpl {
	@Override
	public void onCastAvailabilityChanged(boolean castPresent) {
		if (castPresent) {
			// cast device available -- update the trigger
			TriggerHub.getInstance().getTriggers().activate(TriggerKey.GOOGLECAST, R.id.media_route_button);
			// only the first availability matters to the shared trigger, so stop listening
			CastHelper.getCastManager().removeVideoCastConsumer(CastHelper.availabilityListener);
		}
	}
}
