package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void twoPushesShowTheirMessagesAndLeaveNoWakeLockHeld() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String message : new String[] { "First", "Second" }) {
			app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", message), null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		for (String message : new String[] { "First", "Second" }) {
			Intent push = shadowOf(app).getNextStartedService();
			assertEquals(PushIntentService.class.getName(), push.getComponent().getClassName());
			Robolectric.buildService(PushIntentService.class, push).create().startCommand(0, 1);
			assertTrue(AppHost.settleUntil(() -> notifications.getActiveNotifications().length == 1
					&& message.equals(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText())));
		}
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
