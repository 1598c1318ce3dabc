package com.lanmetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Toast;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.UUID;

/**
 * Starts the system's apps for a link, a mail or a call, and other context helpers.
 */
public class ContextUtils {

	public static void openInBrowser(Context context, String url) {
		// startActivity throws ActivityNotFoundException when no app can open the URL.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void sendEmail(Context context, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 narrows the chooser to mail apps rather than every app that takes text.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_chooser)));
	}

	public static void dialNumber(Activity activity, String number) {
		// ACTION_DIAL only fills in the dialler; the user places the call, so no call permission
		// is needed.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/** Tells that there is no video to play. */
	public static void showNoVideoMessage(Context context) {
		Toast.makeText(context, R.string.no_video, Toast.LENGTH_SHORT).show();
	}

	/** An id of this installation, made once and kept in the preferences. */
	public static String getDeviceUid() {
		SharedPreferences prefs = TheChurchApp.getPreferences();
		String uid = prefs.getString("deviceUid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			// commit() writes before returning, so the id is stored before it is handed out and
			// later calls read the same one.
			prefs.edit().putString("deviceUid", uid).commit();
		}
		return uid;
	}

	/** Puts the drawable behind the screen in front (null takes it away). */
	public static void setBackgroundDrawable(Drawable drawable) {
		// Only the activity in front gets the background; with none, nothing changes.
		Activity activity = TheChurchApp.getCurrentActivity();
		if (activity != null)
			activity.getWindow().setBackgroundDrawable(drawable);
	}

	public static String getPackageName() {
		return TheChurchApp.getAppContext().getPackageName();
	}

	public static int getNotificationIcon() {
		return R.drawable.icon;
	}

	/** An intent that plays the media file at the URL. */
	public static Intent createFileIntent(Context context, String url) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "audio/*");
	}

	/** An intent that opens the URL's page. */
	public static Intent createContentIntent(Context context, String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/** A float resource (such as an item of type decimal). */
	public static float getFloat(int resId) {
		TypedValue value = new TypedValue();
		// true follows a reference to another resource down to the value it points at.
		TheChurchApp.getAppContext().getResources().getValue(resId, value, true);
		return value.getFloat();
	}
}
