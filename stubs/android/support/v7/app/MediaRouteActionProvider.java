package android.support.v7.app;

import android.content.Context;
import android.view.ActionProvider;
import android.view.View;

/**
 * Stand-in for the support library's media route action provider, which cannot be had here: a
 * platform action provider whose action view is the media route button.
 */
public class MediaRouteActionProvider extends ActionProvider {
	private final Context context;

	public MediaRouteActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public View onCreateActionView() {
		return onCreateMediaRouteButton();
	}

	public MediaRouteButton onCreateMediaRouteButton() {
		return new MediaRouteButton(context);
	}
}
