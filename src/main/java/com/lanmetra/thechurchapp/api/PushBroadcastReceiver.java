package com.lanmetra.thechurchapp.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lanmetra.thechurchapp.TheChurchApp;

public class PushBroadcastReceiver extends BroadcastReceiver {
	private static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Stop the wake lock - wake locks are used to ensure the receiver can do work without the device going to sleep
	 */
	public static void releaseWakeLock() {
		// Release the power lock, so phone can get back to sleep.
		if (wakeLock != null) {
			wakeLock.release();
		}

		// release drops one hold per call, so the field is cleared only when no acquire is left
		// unmatched; otherwise the same lock is reused.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock = null;
		}
	}
	
	/**
	 * Start the wake lock - wake locks are used to ensure the receiver can do work without the device going to sleep
	 */
	private static void acquireWakeLock() {
		PowerManager powerManager = (PowerManager) TheChurchApp.getAppContext().getSystemService(Context.POWER_SERVICE);

		if (wakeLock == null) {
			// The lock is made once and then reused, so acquire and release must stay paired for
			// it to be dropped.
			wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK, PushIntentService.class.getName());
		}
		wakeLock.acquire();
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that PushIntentService will handle the intent.
		acquireWakeLock();
		ComponentName comp = new ComponentName(context.getPackageName(), PushIntentService.class.getName());
	    // Start the service, keeping the device awake while it is launching.
	    context.startService((intent.setComponent(comp)));
	    // The lock taken above is not released here; releaseWakeLock has to be called once the
	    // service is done with the intent.
	    setResultCode(Activity.RESULT_OK);
	}
}
