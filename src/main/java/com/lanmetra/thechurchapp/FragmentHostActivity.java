package com.lanmetra.thechurchapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Shows the fragment of the handler it gets as the "keyHandlerParcel" extra. Started without one,
 * it makes it from the link it was started with (lanmetra://TYPE?link=URL&key=value..., the other
 * parameters becoming extras), else from the start settings.
 */
public class FragmentHostActivity extends FragmentActivity {
	private static final String TAG = "FragmentHostActivity";

	protected NavigationHandler handler;
	protected BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, since window features must be set before any content is
		// added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		handler = getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		if (handler == null) {
			handler = createStartHandler();
			// A handler that has a screen of its own is shown there.
			Intent own = handler.getIntent(this);
			// Without a component, or naming another activity, the handler's screen is elsewhere:
			// that screen starts and this one closes.
			if (own.getComponent() == null || !own.getComponent().getClassName().equals(getClass().getName())) {
				startActivity(own);
				finish();
				return;
			}
			// Stored on the intent so a recreated activity finds the handler instead of building
			// it again.
			getIntent().putExtra(NavigationHandler.KEY_HANDLER_PARCEL, handler);
		}

		fragment = handler.getFragment();
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, TAG).commit();
	}

	private NavigationHandler createStartHandler() {
		Uri link = getIntent().getData();
		if (link == null) {
			return NavigationHandler.CreateHandler(getString(R.string.start_handler_type), getString(R.string.start_handler_link));
		}

		// Every query parameter, link included, becomes a string extra of the same name.
		for (String key : link.getQueryParameterNames()) {
			getIntent().putExtra(key, link.getQueryParameter(key));
		}
		return NavigationHandler.CreateHandler(link.getHost(), link.getQueryParameter("link"));
	}

	@Override
	public void onBackPressed() {
		if (!fragment.onBackPressed())
			super.onBackPressed();
	}
}
