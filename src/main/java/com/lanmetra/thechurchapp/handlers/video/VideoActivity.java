/*
 * A FullscreenFragmentActivity for video that reports fullscreen as unsupported by returning false
 * from isFullscreenSupported.
 */
package com.lanmetra.thechurchapp.handlers.video;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;

public class VideoActivity extends FullscreenFragmentActivity {

	@Override
	protected boolean isFullscreenSupported() {
		return false;
	}
}
