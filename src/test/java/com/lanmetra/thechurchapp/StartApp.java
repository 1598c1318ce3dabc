package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.cast.CastDevice;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would, under Robolectric as its host, and prints each screen:
 * mvn -q test -Dtest=StartApp [-Dlaunch=lanmetra://TYPE?link=URL] [-DcastDevice=NAME: a cast device
 * with audio and video out is there and selected]. The app's own activities that
 * it starts are started in turn; other intents are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity activity = AppHost.launch(System.getProperty("launch"));
		// The cast device is added after launch, so the app's screen sees it appear and be
		// selected.
		if (System.getProperty("castDevice") != null) {
			VideoCastManager.addDevice(new CastDevice(System.getProperty("castDevice"), 4, 1));
			VideoCastManager.selectDevice();
		}
		// Stops after five screens, so activities that start each other cannot loop without end.
		for (int screens = 0; activity != null && screens < 5; screens++) {
			System.out.println(AppHost.screen(activity));
			Intent next = AppHost.nextStarted(activity);
			activity = null;
			// Only the app's own activities are started. Any other intent is printed and ends the
			// run.
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.lanmetra.thechurchapp")) {
				activity = AppHost.start(next);
			} else if (next != null) {
				System.out.println("Started outside the app: " + next);
			}
		}
	}
}
