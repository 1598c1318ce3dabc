package com.lanmetra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View helpers: inflating, showing and hiding views (a null view is let be), setting texts and
 * fitting a size into its parent or the screen.
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	/** Inflates the layout into the parent when there is one (returning the parent), else alone. */
	public static View inflate(int layoutId, ViewGroup parent, Context context) {
		// With a parent, the layout is attached and the parent is returned, not the new view. With
		// null, the inflated root comes back alone, and its layout_ attributes from XML are not
		// applied.
		return LayoutInflater.from(context).inflate(layoutId, parent);
	}

	/** Sets the text of the TextView with the id inside the container; hides it on an empty text when asked. */
	public static void setText(View container, int id, String text, boolean hideWhenEmpty) {
		// A null container or a missing id does nothing; the view with the id must be a TextView.
		TextView view = container != null ? (TextView) container.findViewById(id) : null;
		if (view != null) {
			view.setText(text);
			// Without hideWhenEmpty the visibility is left untouched.
			if (hideWhenEmpty)
				setVisible(view, StringUtils.isNotEmpty(text));
		}
	}

	/** Shows the view, or takes it out of the layout (GONE). */
	public static void setVisible(View view, boolean visible) {
		setShown(view, visible, View.GONE, false);
	}

	/** Shows the view, or gives it the hidden visibility (INVISIBLE or GONE); no animation is drawn. */
	public static void setShown(View view, boolean shown, int hiddenVisibility, boolean animate) {
		if (view != null)
			view.setVisibility(shown ? View.VISIBLE : hiddenVisibility);
	}

	/** Scales the size to the parent's width, keeping its aspect ratio. */
	public static ViewGroup.LayoutParams fitToParent(ViewGroup parent, ViewGroup.LayoutParams params) {
		// Needs the parent's layout width in pixels, not MATCH_PARENT (-1) or WRAP_CONTENT (-2): a
		// parent of 1080 and params of 540×300 give 1080×600.
		return scale(params, (float) parent.getLayoutParams().width / params.width);
	}

	/** Scales the size to fit the screen, keeping its aspect ratio. */
	public static ViewGroup.LayoutParams fitToScreen(ViewGroup.LayoutParams params) {
		DisplayMetrics metrics = DeviceUtil.getDisplayMetrics();
		// The smaller ratio makes both sides fit: 1000×500 on a 1080×1920 screen gives factor
		// 1.08, so 1080×540.
		return scale(params, Math.min((float) metrics.widthPixels / params.width, (float) metrics.heightPixels / params.height));
	}

	private static ViewGroup.LayoutParams scale(ViewGroup.LayoutParams params, float factor) {
		// Cut toward zero, so a side may come out a pixel short.
		params.width = (int) (params.width * factor);
		params.height = (int) (params.height * factor);
		return params;
	}

	public static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** Fades the view in, or out to INVISIBLE, when it is not already so. */
	public static void setVisibleAnimated(View view, boolean visible, Context context) {
		// Nothing happens when the view is already in the wanted state, so repeated calls do not
		// restart the fade. A GONE view counts as not shown and fades in.
		if (view == null || isShown(view) == visible)
			return;
		view.startAnimation(AnimationUtils.loadAnimation(context, visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		// Android still draws a view while its animation runs, so the fade-out shows although the
		// view is INVISIBLE from here on.
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public static void setVisibleAnimated(View view, boolean visible) {
		if (view != null)
			setVisibleAnimated(view, visible, view.getContext());
	}

	/** setVisible, from any thread. */
	public static void setVisibleOnUiThread(View view, boolean visible, Activity activity) {
		// With no activity the view is left as it is.
		if (activity != null)
			activity.runOnUiThread(new VisibleRunnable(view, visible));
	}

	/** Sets the width and height of the view's layout parameters. */
	public static void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet in a layout may have no params; plain ones are made for it.
		if (params == null)
			params = new ViewGroup.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	public static void clearAnimation(View view) {
		if (view != null)
			view.clearAnimation();
	}

	/**
	 * Fades the drawable in on the top view over the bottom one, which takes the top view's last
	 * drawable first; the listener is told when the fade ends.
	 */
	public static void crossFade(ImageView top, ImageView bottom, Drawable drawable, Animation.AnimationListener listener, Context context) {
		// The bottom view keeps the old image under the fading top one; if the top showed nothing,
		// bottom keeps what it had.
		if (top.getDrawable() != null)
			bottom.setImageDrawable(top.getDrawable());
		top.setImageDrawable(drawable);
		top.setVisibility(View.VISIBLE);
		Animation fade = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		// The listener is set before the animation starts, so it is told of the start as well.
		fade.setAnimationListener(listener);
		top.startAnimation(fade);
	}
}
