/*
 * On device selection, records in CastHelper.castState whether the device can output audio and
 * video, only audio, only video or neither, and sets the progress threshold from it.
 */
package com.lanmetra.util.cast;

import com.google.android.gms.cast.CastDevice;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;

final class DeviceCategoryListener extends VideoCastConsumerImpl {
	@Override
	public void onDeviceSelected(CastDevice device) {
		// The combined check comes first, since a device with both capabilities would also pass
		// the audio-only test.
		if (device.hasCapabilities(CastHelper.audioVideoCategories)) {
			CastHelper.castState = CastHelper.MediaType.AUDIO_VIDEO;
		} else if (device.hasCapabilities(CastHelper.audioCategories)) {
			CastHelper.castState = CastHelper.MediaType.AUDIO;
		} else if (device.hasCapabilities(CastHelper.videoCategories)) {
			CastHelper.castState = CastHelper.MediaType.VIDEO;
		} else {
			CastHelper.castState = CastHelper.MediaType.NONE;
		}
		
		CastHelper.progressThreshold = CastHelper.castState == CastHelper.MediaType.AUDIO ? 0.02 : 0.05;
	}
}
