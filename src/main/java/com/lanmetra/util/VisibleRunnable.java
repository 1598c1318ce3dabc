package com.lanmetra.util;

import android.view.View;

/**
 * Shows or hides a view when run (on the main thread).
 */
class VisibleRunnable implements Runnable {
	/**
	 * Fixed at construction, so a run posted now shows or hides this view even if a later one is
	 * posted for it.
	 */
	final View view;
	final boolean visible;

	VisibleRunnable(View view, boolean visible) {
		this.view = view;
		this.visible = visible;
	}

	@Override
	public void run() {
		ViewUtils.setVisible(view, visible);
	}
}
