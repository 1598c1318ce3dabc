package com.lanmetra.util;

import android.view.View;

import com.lanmetra.thechurchapp.R;

/**
 * The placeholder that stands in a layout until its image has loaded: the view with the id
 * logo_loader_container inside a root or container view.
 */
public class LayoutUtils {
	private static final String TAG = "LayoutUtils";

	/** The placeholder inside the root, sized to width and height; null when there is none. */
	public static View getPlaceholder(View root, int width, int height) {
		// Only the first view with this id inside root is sized.
		View placeholder = root.findViewById(R.id.logo_loader_container);
		if (placeholder != null)
			ViewUtils.setSize(placeholder, width, height);
		return placeholder;
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE; a root without a placeholder is left as it is.
	 */
	public static void setPlaceholderVisibility(View root, int visibility) {
		View placeholder = root.findViewById(R.id.logo_loader_container);
		if (placeholder != null)
			placeholder.setVisibility(visibility);
	}
}
