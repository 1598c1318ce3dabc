package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.cast.CastHelper;

/**
 * The cast manager's screen: opens the handler rebuilt from what the cast session plays (audio or
 * video), then closes.
 */
public class CastActivity extends Activity {
	private static final String TAG = "CastActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when nothing is being cast.
		NavigationHandler handler = (NavigationHandler) CastHelper.createHandlerForCastMedia();
		if (handler != null)
			handler.navigate(this);
		else
			Log.d(TAG, "Nothing is cast");
		// Finishes whether or not something was cast, so this screen never stays open.
		finish();
	}
}
