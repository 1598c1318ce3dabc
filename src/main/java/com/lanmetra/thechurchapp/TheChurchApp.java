/*
 * Keeps the running Application in a static field as the app-wide context, gives the default
 * shared preferences, and tracks the resumed activity through its own lifecycle callbacks.
 * onCreate also starts the cast connection, and until it runs the static getters return null.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lanmetra.util.cast.CastHelper;
import com.lanmetra.util.download.RtspStreamHandlerFactory;

import java.net.URL;

/**
 * The application: its instance as the app's context, its preferences, and the activity in front.
 */
public class TheChurchApp extends Application implements Application.ActivityLifecycleCallbacks {
	private static TheChurchApp instance;
	/**
	 * Set on resume and cleared on pause, so it is null between one screen pausing and the next
	 * resuming.
	 */
	private static Activity currentActivity;

	static {
		// Lets URLs of the rtsp scheme (streams in playlists) be made, once for the process.
		URL.setURLStreamHandlerFactory(new RtspStreamHandlerFactory());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
		CastHelper.connect();
	}

	public static TheChurchApp getAppContext() {
		return instance;
	}

	public static SharedPreferences getPreferences() {
		// Reads through instance, which is null until onCreate has run.
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// The identity check keeps a pause of an older activity from clearing one that has already
		// resumed.
		if (currentActivity == activity)
			currentActivity = null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
