/*
 * An IntentService that handles each push intent off the main thread. It posts the intent's
 * "message" extra as a notification titled with the app's name, then releases the wake lock held
 * by PushBroadcastReceiver.
 */
package com.lanmetra.thechurchapp.api;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lanmetra.thechurchapp.R;

/**
 * Handles each push intent that PushBroadcastReceiver hands on: shows its "message" as a
 * notification, then lets go of the receiver's wake lock.
 */
public class PushIntentService extends IntentService {
	private static final String TAG = "PushIntentService";
	private static final String CHANNEL = "push";
	/**
	 * One fixed id, so a new push replaces any notification still shown instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	public PushIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String message = intent.getStringExtra("message");
		Log.d(TAG, "Push message: " + message);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true);
		// From Android O on, a notification needs a channel; creating one whose id already exists
		// does not add another, so it is done on every push.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL);
		}
		manager.notify(NOTIFICATION_ID, builder.build());

		PushBroadcastReceiver.releaseWakeLock();
	}
}
