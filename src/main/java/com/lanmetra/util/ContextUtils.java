package com.lanmetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.R;

/**
 * Starts the system's apps for a link, a mail or a call, and other context helpers.
 */
public class ContextUtils {

	public static void openInBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void sendEmail(Context context, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_chooser)));
	}

	public static void dialNumber(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}
}
