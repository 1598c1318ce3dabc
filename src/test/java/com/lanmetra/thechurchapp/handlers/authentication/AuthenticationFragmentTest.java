/*
 * Checks the sign-in screen of the authentication handler. Before each test, a LocalServer serves
 * three feeds that differ only in their authservice URL, and an AuthService HTTP server is started
 * that knows one member. The three URLs are the real service, a LocalServer path that answers with
 * a rejection and a link, and a path that is never served. Each test launches the handler with one
 * feed, fills in the form, and checks the dialog, spinner, started intent or stored preference
 * that follows. Both servers are stopped after each test.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.authservice.AuthService;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationFragmentTest {
	private static final String PAGE = "http://127.0.0.1:9/members.html";
	private LocalServer server;
	private HttpServer service;

	@Before
	public void serve() throws Exception {
		server = new LocalServer();
		// The member "ann" with the password "secret", whose SHA-1 is this.
		service = AuthService.start(0, "ann", "e53e230f35ee1f058832fec639bce320e95a6ebf");
		// The service's real port is read back from the running server, so the feed points at
		// wherever it is listening.
		server.serve("/auth.xml", feed("http://127.0.0.1:" + service.getAddress().getPort() + "/members"));
		server.serve("/renew.xml", feed(server.url("/renew")));
		server.serve("/down.xml", feed(server.url("/none")));
		// The rejection answer carries a reason, "Expired", and a link that the failure dialog
		// offers to open.
		server.serve("/renew", "<response><rejected>Expired</rejected><link>http://127.0.0.1:9/renew.html</link></response>");
	}

	@After
	public void stop() {
		server.close();
		service.stop(0);
	}

	private static String feed(String service) {
		// Every feed protects the same PAGE through the internalBrowser handler, and adds a banner
		// with its own handler, link and bundled asset image.
		return "<data><authservice>" + service + "</authservice><handler>internalBrowser</handler><link>" + PAGE + "</link>"
				+ "<banner><handler>internalBrowser</handler><link>http://127.0.0.1:9/ad.html</link>"
				+ "<image>file:///android_asset/auth_banner.png</image></banner></data>";
	}

	private Activity open(String feed) {
		Activity activity = AppHost.launch("lanmetra://authentication?link=" + server.url(feed));
		// Waits until the form has been built, which needs the feed to have loaded first.
		assertTrue(AppHost.settleUntil(() -> activity.findViewById(R.id.sign_in_button) != null));
		return activity;
	}

	private static void signIn(Activity activity, String username, String password) {
		((TextView) activity.findViewById(R.id.username)).setText(username);
		((TextView) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.sign_in_button).performClick();
	}

	private static Intent started(Activity activity) {
		// A one-slot array lets the lambda keep the intent it found. The result is null if nothing
		// was started before settleUntil gave up, because its return value is ignored.
		Intent[] next = new Intent[1];
		AppHost.settleUntil(() -> (next[0] = AppHost.nextStarted(activity)) != null);
		return next[0];
	}

	private static AlertDialog alert() {
		AppHost.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting means that a later call waits for a new dialog instead of returning this one
		// again, which the password loop relies on.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void formShowsWithItsBannerWhichOpensItsHandler() {
		Activity activity = open("/auth.xml");
		assertEquals(activity.getString(R.string.authentication_title), activity.getTitle().toString());
		ImageView banner = (ImageView) activity.findViewById(R.id.banner);
		assertTrue(banner.isShown());
		assertTrue(AppHost.settleUntil(() -> banner.getDrawable() != null));

		banner.performClick();
		// The banner starts its own handler, whose feed URI is the banner's link and not the
		// protected page.
		NavigationHandler shown = started(activity).getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		assertEquals("http://127.0.0.1:9/ad.html", shown.getFeedUri().toString());
	}

	@Test
	public void rightPasswordOpensTheProtectedHandler() {
		Activity activity = open("/auth.xml");
		signIn(activity, "ann", "secret");
		Activity page = AppHost.start(started(activity));
		// A correct sign-in opens the protected internalBrowser handler, whose web view loads
		// PAGE.
		assertEquals(PAGE, shadowOf((android.webkit.WebView) page.findViewById(R.id.browser_webview)).getLastLoadedUrl());
	}

	@Test
	public void wrongAndEmptyPasswordsShowTheFailureAndStay() {
		Activity activity = open("/auth.xml");
		// A wrong password and an empty one both give the same failure dialog. Its neutral button
		// closes it, no screen is started, and the form stays.
		for (String password : new String[] {"wrong", ""}) {
			signIn(activity, "ann", password);
			AlertDialog dialog = alert();
			assertNotNull(dialog);
			assertEquals(activity.getString(R.string.authentication_failed), shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			AppHost.settle(100);
			assertFalse(dialog.isShowing());
			assertNull(AppHost.nextStarted(activity));
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void aServiceThatDoesNotAnswerEndsTheSpinnerAndStays() {
		Activity activity = open("/down.xml");
		signIn(activity, "ann", "secret");
		// The spinner is checked right after the click, before any settling. The later wait needs
		// it hidden again, with no dialog and no started screen.
		assertTrue(activity.findViewById(R.id.spinner).isShown());
		assertTrue(AppHost.settleUntil(() -> !activity.findViewById(R.id.spinner).isShown()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(AppHost.nextStarted(activity));
	}

	@Test
	public void rejectionWithALinkOffersToFixItInTheBrowser() {
		Activity activity = open("/renew.xml");
		signIn(activity, "ann", "secret");
		AlertDialog dialog = alert();
		// The message is the failure string, a newline, then the rejection's own text.
		assertEquals(activity.getString(R.string.authentication_failed) + "\nExpired", shadowOf(dialog).getMessage().toString());
		// The negative button opens the rejection's link as an ACTION_VIEW intent.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent browser = started(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:9/renew.html", browser.getDataString());
	}

	@Test
	public void rememberMeRestoresTheMemberUntilUnchecked() {
		Activity activity = open("/auth.xml");
		activity.findViewById(R.id.remember_me_checkbox).performClick();
		signIn(activity, "ann", "secret");
		assertNotNull(started(activity));
		// What is stored is the same digest string that the service was started with, not the
		// typed text.
		assertEquals("e53e230f35ee1f058832fec639bce320e95a6ebf", TheChurchApp.getPreferences().getString("authPassword", null));

		Activity again = open("/auth.xml");
		assertEquals("ann", ((TextView) again.findViewById(R.id.username)).getText().toString());
		// The second sign-in uses the restored details with nothing typed, and still gets through.
		again.findViewById(R.id.sign_in_button).performClick();
		assertNotNull(started(again));
		CheckBox remember = (CheckBox) again.findViewById(R.id.remember_me_checkbox);
		assertTrue(remember.isChecked());
		// Unchecking remember-me clears what was stored, so the third form opens with an empty
		// username and the box unchecked.
		remember.performClick();

		Activity third = open("/auth.xml");
		assertEquals("", ((TextView) third.findViewById(R.id.username)).getText().toString());
		assertFalse(((CheckBox) third.findViewById(R.id.remember_me_checkbox)).isChecked());
	}
}
