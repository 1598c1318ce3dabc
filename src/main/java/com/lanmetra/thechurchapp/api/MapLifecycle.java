package com.lanmetra.thechurchapp.api;

import android.os.Bundle;

/**
 * The lifecycle calls that the screen showing a map hands on to it.
 */
public interface MapLifecycle {
	/**
	 * Each call is made from the host's lifecycle method of the same name.
	 */
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onLowMemory();

	void onSaveInstanceState(Bundle outState);
}
