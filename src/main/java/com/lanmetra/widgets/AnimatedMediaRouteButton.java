/*
 * A MediaRouteButton made from a Context alone; it adds nothing to the base class.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

/**
 * The cast button of AnimatedMediaRouteActionProvider.
 */
public class AnimatedMediaRouteButton extends MediaRouteButton {
	private static final String TAG = "AnimatedMediaRouteButton";

	public AnimatedMediaRouteButton(Context context) {
		super(context);
	}
}
