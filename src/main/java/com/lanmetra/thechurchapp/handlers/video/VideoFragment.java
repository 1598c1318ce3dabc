/*
 * Tab fragment that shows the video of its VideoHandler, which it gets through the constructor or
 * a setHandler call. Each resume runs refreshVideo, which inflates the player layout, builds the
 * handler as fullscreen-only and starts playback unless a shared handler instance exists or this
 * one is already prepared, then updates the title and action bar. Tab and lifecycle events are
 * passed on to static VideoHandler methods, and the options menu gets a share item built from the
 * handler's sharing data.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.TCAShareActionProvider;

public class VideoFragment extends BaseFragment implements VideoHandler.VideoHandlerHost {

	private VideoHandler videoHandler = null;

	public VideoFragment() {
		super();
	}

	/**
	 * The no-argument constructor leaves videoHandler null, so a handler must be set before the
	 * menu is built or the fragment resumes, since both dereference it.
	 */
	@SuppressLint("ValidFragment")
	public VideoFragment(VideoHandler handler) {
		super(handler);
		videoHandler = handler;
	}

	@Override
	public int getLayoutId() {
		return R.layout.video_container;
	}

	@Override
	public void setHandler(VideoHandler handler) {
		videoHandler = handler;
	}

	/**
	 * Casts the base handler to VideoHandler; a NavigationHandler of any other type throws
	 * ClassCastException.
	 */
	@Override
	public void setHandler(NavigationHandler handler) {
		super.setHandler(handler);
		videoHandler = (VideoHandler) handler;
	}

	@Override
	public void onTabActive(boolean active) {
		VideoHandler.onTabActive(active, this, getActivity());
		super.onTabActive(active);
	}

	@Override
	public int getBackgroundId() {
		return R.drawable.background_themed;
	}

	@Override
	public int getTabId() {
		return 4;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// Add the share menu item, if needed
		TCAShareActionProvider.setup(getActivity(), menu, videoHandler.getSharingData(), VideoHandler.getOnPreparedShareMenuListener(videoHandler));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);

		// background image
		setBackgroundImage(getBackgroundId());

		return v;
	}

	@Override
	public void refreshVideo() {
		// Building and playback are skipped when a shared VideoHandler instance exists or this
		// handler is already prepared; the title and action bar are refreshed either way.
		if (VideoHandler.getSharedInstance() == null && !videoHandler.isPrepared()) {
			
			ViewUtils.inflate(R.layout.video, (ViewGroup)findView(R.id.video_container), getActivity());
			new VideoHandler.VideoHandlerBuilder(videoHandler)
					.setFullscreenOnly(true)
					.build(getActivity());

			videoHandler.playVideo();
		}

		setTitle(videoHandler.getTitle());
		updateActionBar();
	}
	
	@Override
	public VideoHandler getHandler() {
		return videoHandler;
	}

	@Override
	public void onDestroy() {
		VideoHandler.onDestroy(this, getActivity());
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		VideoHandler.onDestroyView(this, getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshVideo runs before VideoHandler.onResume, so on a first resume the handler is
		// built before the static resume hook sees it.
		refreshVideo();
		
		VideoHandler.onResume(this, getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		VideoHandler.onPause(this, getActivity());
	}
}
