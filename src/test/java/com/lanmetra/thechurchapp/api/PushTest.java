/*
 * Sends two push broadcasts in turn and checks that each shows its own message as the only active
 * notification and leaves the wake lock released.
 */
package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanmetra.thechurchapp.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void twoPushesShowTheirMessagesAndLeaveNoWakeLockHeld() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registers the manifest's services, so any service the broadcast starts gets its start
		// command while settling.
		AppHost.hostServices();
		for (String message : new String[] { "First", "Second" }) {
			app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", message), null);
			// idle runs only the posted broadcast, so the wake lock can be seen held before
			// settling lets the work finish.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			// Exactly one notification after the second push means its message replaced the first
			// one rather than adding beside it.
			assertTrue(AppHost.settleUntil(() -> notifications.getActiveNotifications().length == 1
					&& message.equals(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText())
					&& !ShadowPowerManager.getLatestWakeLock().isHeld()));
		}
	}
}
