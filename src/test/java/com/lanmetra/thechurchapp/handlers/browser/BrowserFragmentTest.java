/*
 * Checks the web browser handler. With no link the app shows a bundled start page, and a launch
 * link loads its page, with the bar shown when the showBrowserBar modifier is given. Links
 * followed inside the page are routed through the WebView client's shouldOverrideUrlLoading.
 * App-scheme links start handlers or system intents and return true, and so do media and PDF
 * links. Plain http pages return false and load in place. Further tests cover the bar's back,
 * forward, refresh and actions buttons, and how the back key falls through to finishing the
 * activity.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {
	private static final String PAGE = "http://127.0.0.1:9/page.html";

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.browser_webview);
	}

	private static boolean click(Activity activity, String url) {
		WebView view = webView(activity);
		// Calls the client directly, as if the page had followed the link. True means the app
		// handled it and the WebView should not load it.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	private static void touch(Activity activity) {
		// Sends only an ACTION_DOWN at time zero to the web view. The bar test sends one before
		// each back and forward press.
		webView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void startShowsTheBundledStartPage() {
		Activity activity = AppHost.launch(null);
		assertEquals(activity.getString(R.string.start_handler_link), shadowOf(webView(activity)).getLastLoadedUrl());
		// The start page is shown without the browser bar.
		assertEquals(View.GONE, activity.findViewById(R.id.browser_bar).getVisibility());
	}

	@Test
	public void launchLinkShowsItsPageWithTheBar() {
		Activity activity = AppHost.launch("lanmetra://internalBrowser?link=" + PAGE + "&modifier=showBrowserBar");
		assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_bar).getVisibility());
	}

	@Test
	public void appLinkOpensItsHandlerWithItsExtras() {
		Activity activity = AppHost.launch(null);
		// The handler text carries a space-separated modifier, the link is percent-encoded, and
		// the title query value comes out as a "title" extra on the started intent.
		assertTrue(click(activity, "lanmetra://internalBrowser showBrowserBar?link=http%3A%2F%2F127.0.0.1%3A9%2Fb.html&title=Bee"));

		Intent next = AppHost.nextStarted(activity);
		assertEquals(FragmentHostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Bee", next.getStringExtra("title"));
		Activity shown = AppHost.start(next);
		assertEquals("http://127.0.0.1:9/b.html", shadowOf(webView(shown)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.browser_bar).getVisibility());
		assertEquals("Bee", shown.getTitle().toString());
	}

	@Test
	public void internalBrowserLinkOpensANewBrowserOnTheLink() {
		Activity activity = AppHost.launch(null);
		// With clickOpensExternalBrowser=1, the link leaves the app as an ACTION_VIEW intent for
		// the decoded URL.
		assertTrue(click(activity, "lanmetra://internalBrowser?link=http%3A%2F%2F127.0.0.1%3A9%2Fc.html&clickOpensExternalBrowser=1"));
		Intent next = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://127.0.0.1:9/c.html", next.getDataString());
	}

	@Test
	public void externalLaunchLinkGoesToTheSystemBrowser() {
		Activity activity = AppHost.launch("lanmetra://externalBrowser?link=" + PAGE);
		Intent next = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(PAGE, next.getDataString());
		// An externalBrowser launch hands its link to the system and finishes the launching
		// activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void phoneLinkDialsTheNumberAndEmailLinkOpensTheEmailChooser() {
		Activity activity = AppHost.launch(null);
		assertTrue(click(activity, "lanmetra://phone?number=5551234"));
		Intent next = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		// The number query value becomes a tel: URI on an ACTION_DIAL intent.
		assertEquals("tel:5551234", next.getDataString());

		assertTrue(click(activity, "lanmetra://email?subject=Hello&address=ann@example.org&body=Hi%20there"));
		Intent chooser = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ann@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body's %20 arrives decoded as a space, and the address arrives as the first entry of
		// EXTRA_EMAIL.
		assertEquals("Hi there", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mediaAndPdfLinksGoToTheSystemViewer() {
		Activity activity = AppHost.launch(null);
		assertTrue(click(activity, "http://127.0.0.1:9/talk.mp3"));
		// A .mp3 link is handed on with the type audio/mp3.
		assertEquals("audio/mp3", AppHost.nextStarted(activity).getType());
		// The upper-case .PDF extension is still taken as a PDF.
		assertTrue(click(activity, "http://127.0.0.1:9/notes.PDF"));
		Intent pdf = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("http://127.0.0.1:9/notes.PDF", pdf.getDataString());
	}

	@Test
	public void otherLinksLoadInPlaceAndUnknownAppLinksAreSwallowed() {
		Activity activity = AppHost.launch(null);
		// An ordinary page link returns false, so the WebView loads it itself.
		assertEquals(false, click(activity, "http://127.0.0.1:9/next.html"));
		// An app link with an unknown handler name is still taken (true), but no screen is
		// started.
		assertTrue(click(activity, "lanmetra://nothing"));
		assertNull(AppHost.nextStarted(activity));
	}

	@Test
	public void browserBarButtonsDriveTheWebView() {
		Activity activity = AppHost.launch("lanmetra://internalBrowser?link=" + PAGE + "&modifier=showBrowserBar");
		ShadowWebView web = shadowOf(webView(activity));
		// Back starts disabled because the web view has no history yet.
		assertEquals(false, activity.findViewById(R.id.browser_back).isEnabled());
		// Two history entries make going back possible, and second.html becomes the current page.
		web.pushEntryToHistory(PAGE);
		web.pushEntryToHistory("http://127.0.0.1:9/second.html");
		touch(activity);
		activity.findViewById(R.id.browser_back).performClick();
		// Each bar button calls through to the WebView exactly once.
		assertEquals(1, web.getGoBackInvocations());
		touch(activity);
		activity.findViewById(R.id.browser_forward).performClick();
		activity.findViewById(R.id.browser_refresh).performClick();
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());

		activity.findViewById(R.id.browser_actions).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first item of the actions dialog opens the current page, the last one pushed, in the
		// system browser.
		shadowOf(dialog).clickOnItem(0);
		Intent open = AppHost.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:9/second.html", open.getDataString());
	}

	@Test
	public void backGoesBackInTheWebViewThenLeaves() {
		Activity activity = AppHost.launch("lanmetra://internalBrowser?link=" + PAGE);
		// While the web view can go back, the back key stays inside the page and the activity
		// keeps running. Once it cannot, the activity finishes.
		shadowOf(webView(activity)).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(false, activity.isFinishing());
		shadowOf(webView(activity)).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
