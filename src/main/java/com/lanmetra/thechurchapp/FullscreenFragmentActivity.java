package com.lanmetra.thechurchapp;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Shows the fragment of the handler it gets as the "keyHandlerParcel" extra on a screen that can
 * go fullscreen: the action bar and the system bars shown or hidden, the window laid out behind
 * translucent system bars where that is supported, and an action mode for editing.
 */
public class FullscreenFragmentActivity extends android.support.v7.app.ActionBarActivity {
	private static final String TAG = "FullscreenFragmentActivity";

	protected NavigationHandler handler;
	protected BaseFragment fragment;
	private boolean translucentSystemBars = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		if (isFullscreenSupported()) {
			clearWindowBackground();
			// The SDK check repeats the one in supportsImmersiveMode because a subclass may
			// override that method; the translucent flags exist only from KitKat.
			if (supportsImmersiveMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				translucentSystemBars = true;
			}
		}

		handler = getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		if (savedInstanceState != null) {
			// Recreated (a rotation): the fragment that the system restored gets its handler back.
			fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG);
			fragment.setHandler(handler);
			return;
		}
		fragment = handler.getFragment();
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, TAG).commit();
	}

	/** Whether this screen draws behind the system bars. */
	protected boolean isFullscreenSupported() {
		return true;
	}

	/** Whether the system bars can be hidden and come back on a swipe. */
	public boolean supportsImmersiveMode() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * True only when onCreate added the translucent status and navigation flags.
	 */
	public boolean hasTranslucentSystemBars() {
		return translucentSystemBars;
	}

	/** Drops what the window draws behind the content; this screen's own views draw it all. */
	protected void clearWindowBackground() {
		getWindow().setBackgroundDrawable(null);
	}

	public void setActionBarVisible(boolean visible) {
		// getActionBar gives null when the window has no platform action bar; then nothing
		// changes.
		ActionBar bar = getActionBar();
		if (bar != null) {
			if (visible)
				bar.show();
			else
				bar.hide();
		}
	}

	/** Shows or hides the system bars. */
	public void showSystemUI(boolean show) {
		View decor = getWindow().getDecorView();
		// The layout flags are kept either way, so the content keeps its size when the bars hide
		// and show; hiding only adds the two hide flags.
		int layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		decor.setSystemUiVisibility(show ? layout : layout | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/** Lays the content out on the whole screen. */
	public void enterFullscreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Lays the content out between the system bars, which show. */
	public void exitFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Clears the layout flags as well, so the content no longer draws behind the bars.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/** Starts an action mode that reports to the callback. */
	public ActionMode beginActionMode(ActionMode.Callback callback) {
		return startSupportActionMode(callback);
	}

	/** While editing, the action bar shows (for the action mode). */
	public void setEditMode(boolean editMode) {
		setActionBarVisible(editMode);
	}

	@Override
	public void onBackPressed() {
		if (!fragment.onBackPressed())
			super.onBackPressed();
	}
}
