/*
 * Drives SharingView rows in Robolectric and checks which share buttons each SharingContent shows
 * and what each button starts. Email opens a chooser around a mail intent, buy opens the in-app
 * browser on buyUrl, and twitter goes through a sign-in screen to a post screen. Started intents
 * are taken one at a time from AppHost.nextStarted and turned into activities with AppHost.start.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingViewTest {
	private static final String PAGE = "http://127.0.0.1:9/item.html";

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Every row has the same twitterUrl and email body; only status, subject and buyUrl vary, the
	 * fields whose presence decides the buttons.
	 */
	private SharingView row(String status, String subject, String buyUrl) {
		SharingContent content = new SharingContent();
		content.twitterStatus = status;
		content.twitterUrl = PAGE;
		content.emailSubject = subject;
		content.emailBody = "Body";
		content.buyUrl = buyUrl;
		SharingView row = new SharingView(activity, null);
		row.setSharing(content);
		return row;
	}

	private static int shown(SharingView row, int id) {
		return row.findViewById(id).getVisibility();
	}


	@Test
	public void allButtonsShowAndEmailAndBuyStartTheirScreens() {
		SharingView row = row("Hello", "Subject", PAGE);
		assertEquals(View.VISIBLE, shown(row, R.id.twitter));
		assertEquals(View.VISIBLE, shown(row, R.id.email));
		assertEquals(View.VISIBLE, shown(row, R.id.buy));

		row.findViewById(R.id.email).performClick();
		Intent chooser = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent sits inside the chooser as EXTRA_INTENT, so subject and body are read
		// from it, not from the chooser.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.buy).performClick();
		Intent buy = AppHost.nextStarted(activity);
		assertEquals(FragmentHostActivity.class.getName(), buy.getComponent().getClassName());
		// Starting the host activity loads buyUrl into its browser WebView, read back through the
		// shadow's last loaded URL.
		Activity browser = AppHost.start(buy);
		assertEquals(PAGE, shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
	}

	@Test
	public void onlyTheSetFieldsShowTheirButtonsNoContentNoneAndStyleOneTakesTheEventsIcons() {
		// An empty status hides twitter just as a null buyUrl hides buy, so an empty string counts
		// as unset here.
		SharingView row = row("", "Subject", null);
		assertEquals(View.GONE, shown(row, R.id.twitter));
		assertEquals(View.VISIBLE, shown(row, R.id.email));
		assertEquals(View.GONE, shown(row, R.id.buy));

		// Style 1 swaps in the events drawables and style 0 swaps the default ones back, so
		// setStyle can be called again on a row already shown.
		row.setStyle(1);
		assertEquals(R.drawable.button_twitter_events, shadowOf(((ImageView) row.findViewById(R.id.twitter)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.button_email_events, shadowOf(((ImageView) row.findViewById(R.id.email)).getDrawable()).getCreatedFromResId());
		row.setStyle(0);
		assertEquals(R.drawable.button_email, shadowOf(((ImageView) row.findViewById(R.id.email)).getDrawable()).getCreatedFromResId());

		// Clearing the content hides even the email button that was visible a moment ago.
		row.setSharing(null);
		assertEquals(View.GONE, shown(row, R.id.email));
	}

	@Test
	public void twitterSignsInThenPostsTheStatusAndUrl() {
		row("Hello", "Subject", PAGE).findViewById(R.id.twitter).performClick();
		Intent login = AppHost.nextStarted(activity);
		assertEquals(TwitterActivity.class.getName(), login.getComponent().getClassName());
		Activity loginScreen = AppHost.start(login);

		((TextView) loginScreen.findViewById(R.id.twitter_username)).setText("ann");
		// A username with no password fails: a toast is shown and no next screen starts, so
		// nextStarted gives null.
		loginScreen.findViewById(R.id.twitter_sign_in).performClick();
		assertEquals(loginScreen.getString(R.string.twitter_sign_in_failed), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(loginScreen));

		((TextView) loginScreen.findViewById(R.id.twitter_password)).setText("secret");
		loginScreen.findViewById(R.id.twitter_sign_in).performClick();
		// The sign-in screen finishes itself and starts the post screen, which comes prefilled
		// with the status and twitterUrl.
		assertTrue(loginScreen.isFinishing());
		Activity tweetScreen = AppHost.start(AppHost.nextStarted(loginScreen));
		assertEquals("Hello", ((TextView) tweetScreen.findViewById(R.id.twitter_status)).getText().toString());
		assertEquals(PAGE, ((TextView) tweetScreen.findViewById(R.id.twitter_url)).getText().toString());

		tweetScreen.findViewById(R.id.twitter_post).performClick();
		// Each post is recorded as username, status and URL; only the last entry is checked, so
		// any earlier entries in the list don't matter.
		assertArrayEquals(new String[] { "ann", "Hello", PAGE }, TwitterClient.posts.get(TwitterClient.posts.size() - 1));
		assertTrue(tweetScreen.isFinishing());
	}
}
