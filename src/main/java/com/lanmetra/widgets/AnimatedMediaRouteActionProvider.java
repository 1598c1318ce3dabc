/*
 * A media route action provider whose button is an AnimatedMediaRouteButton built with the
 * provider's context.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;

public class AnimatedMediaRouteActionProvider extends MediaRouteActionProvider {
    public AnimatedMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        return new AnimatedMediaRouteButton(getContext());
    }
}
