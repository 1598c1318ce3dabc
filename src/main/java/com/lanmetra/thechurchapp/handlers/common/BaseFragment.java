package com.lanmetra.thechurchapp.handlers.common;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler.DataState;

/**
 * The screen of a handler: inflates getLayoutId() into rootView, has the handler load its data
 * (onLoad), and sets up its content once the data is there (onDataLoaded, setupContent,
 * onContentReady).
 */
public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";

	protected NavigationHandler handler;
	protected View rootView;

	public BaseFragment() {
	}

	public BaseFragment(NavigationHandler handler) {
		this.handler = handler;
	}

	public void setHandler(NavigationHandler handler) {
		this.handler = handler;
	}

	public abstract int getLayoutId();

	public int getTabId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With getLayoutId() 0, the view comes from onCreateView(Bundle). That returns null unless
		// overridden, leaving rootView null.
		rootView = getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : onCreateView(savedInstanceState);
		return rootView;
	}

	/** The view of a fragment with no layout (getLayoutId() 0), made in code. */
	protected View onCreateView(Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until here because showLoading and onContentReady use getActivity().
		onLoad();
	}

	/**
	 * Has the handler load its data; a handler that fetches nothing has its content set up at once.
	 */
	public void onLoad() {
		// Without a handler (default constructor, no setHandler), nothing loads and no progress is
		// shown.
		if (handler == null)
			return;

		// Data already held skips the progress indicator and sets up content at once.
		if (handler.hasData()) {
			onDataLoaded();
		} else {
			showLoading();
			handler.loadData();
			// DataState.NONE after loadData() means no fetch began. Otherwise content is set up
			// only when onDataLoaded or onLoadError is called later.
			if (handler.dataState == DataState.NONE)
				onDataLoaded();
		}
	}

	public void onDataLoaded() {
		setupContent();
	}

	public void setupContent() {
		onContentReady();
	}

	public void onContentReady() {
		getActivity().setProgressBarIndeterminateVisibility(false);
	}

	public void showLoading() {
		getActivity().setProgressBarIndeterminateVisibility(true);
	}

	public void onLoadError(Exception ex) {
		// Hides the progress indicator before the toast. A null exception message is shown as
		// "null".
		onContentReady();
		Toast.makeText(getActivity(), getString(R.string.error_sorry) + " " + ex.getMessage(), Toast.LENGTH_SHORT).show();
	}

	public void handleMissingUrl() {
		Log.e(TAG, "No URL to show");
		Toast.makeText(getActivity(), R.string.error_sorry, Toast.LENGTH_SHORT).show();
	}

	/** True when the back press was used here. */
	public boolean onBackPressed() {
		return false;
	}

	public View findView(int id) {
		// rootView is set only in onCreateView, so calling this earlier throws
		// NullPointerException.
		return rootView.findViewById(id);
	}

	/** The colour resource of this screen's background, 0 for none. */
	public int getBackgroundColor() {
		return 0;
	}

	/** Shows the screen's downloads, on a screen that has any. */
	public void showDownloads() {
	}

	public void addWindowFlags(int flags) {
		getActivity().getWindow().addFlags(flags);
	}

	/** Tells the user that the request (its code) cannot be done here. */
	public void showMessage(int code) {
		Log.w(TAG, "Request " + code + " cannot be done here");
		Toast.makeText(getActivity(), R.string.error_sorry, Toast.LENGTH_SHORT).show();
	}

	public void setTitle(String title) {
		getActivity().setTitle(title);
	}

	public void refreshMenu() {
		getActivity().supportInvalidateOptionsMenu();
	}

	/** The action bar's display options while this fragment shows. */
	public int getDisplayOptions() {
		return ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
	}

	public void applyDisplayOptions(int options) {
		ActionBar bar = getActivity().getActionBar();
		if (bar != null)
			bar.setDisplayOptions(options);
	}

	/** Sets the action bar up for this fragment. */
	public void updateActionBar() {
		applyDisplayOptions(getDisplayOptions());
	}

	/** The drawable resource behind this screen's content, 0 for none. */
	public int getBackgroundId() {
		return 0;
	}

	public void setBackgroundImage(int drawableId) {
		// Same rule as findView: needs rootView from onCreateView.
		rootView.setBackgroundResource(drawableId);
	}

	/** Told when this fragment's tab becomes active or inactive. */
	public void onTabActive(boolean active) {
	}

	/** Sets up again the video this fragment shows, if any. */
	public void refreshVideo() {
	}
}
