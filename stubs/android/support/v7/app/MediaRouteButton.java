package android.support.v7.app;

import android.content.Context;
import android.widget.ImageButton;

/**
 * Stand-in for the support library's media route button, which cannot be had here: a button
 * showing the platform's cast-like icon; a device is chosen by the cast stand-in, not here.
 */
public class MediaRouteButton extends ImageButton {

	public MediaRouteButton(Context context) {
		super(context);
		setImageResource(android.R.drawable.ic_menu_slideshow);
		setContentDescription("Cast");
	}
}
