/*
 * Unit tests for NavigationHandler's factory and parcelling. CreateHandler maps a handler type
 * name, with case ignored and an optional modifier after a space, to a handler class. Unknown
 * names give null, and an external browser type builds an ACTION_VIEW intent. A handler
 * round-tripped through a Parcel keeps its name, URI, title, extras and browser flag. isPDF
 * decides from the URI's path alone.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.lanmetra.thechurchapp.handlers.browser.BrowserHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest {

	@Test
	public void handlerSurvivesTheParcel() {
		// The full text, modifier included, is kept as the handler name and survives the parcel
		// unchanged.
		BrowserHandler handler = (BrowserHandler) NavigationHandler.CreateHandler("internalBrowser showBrowserBar", "http://127.0.0.1:9/a.html");
		handler.setTitle("A");
		handler.setExtra("modifier", "hideNavBar");
		handler.showBrowserControls = true;

		Parcel parcel = Parcel.obtain();
		// Written and read back through a Parcel, as the handler would travel in an intent extra.
		parcel.writeParcelable(handler, 0);
		parcel.setDataPosition(0);
		BrowserHandler copy = (BrowserHandler) parcel.readParcelable(NavigationHandler.class.getClassLoader());

		assertEquals("internalBrowser showBrowserBar", copy.getHandlerName());
		assertEquals(Uri.parse("http://127.0.0.1:9/a.html"), copy.getContentUri());
		assertEquals("A", copy.getTitle());
		assertTrue(copy.showBrowserControls);
		// An extra set on the handler comes out on the intent that getIntent builds.
		assertEquals("hideNavBar", copy.getIntent(RuntimeEnvironment.getApplication()).getStringExtra("modifier"));
	}

	@Test
	public void typeNameRulesPickTheClass() {
		// Type names match without regard to case.
		assertEquals(BrowserHandler.class, NavigationHandler.CreateHandler("INTERNALBROWSER", "x").getClass());
		assertNull(NavigationHandler.CreateHandler("nosuchtype", "x"));
		NavigationHandler external = NavigationHandler.CreateHandler("externalBrowser", "http://127.0.0.1:9/b");
		Intent intent = external.getIntent(RuntimeEnvironment.getApplication());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:9/b", intent.getDataString());
	}

	@Test
	public void pdfIsToldByThePathAlone() {
		// The extension test ignores case and the query string. A ".pdf" that appears only in the
		// query does not count, and a mailto URI has no path to match.
		assertTrue(NavigationHandler.isPDF(Uri.parse("http://127.0.0.1:9/Notes.PDF?x=1")));
		assertFalse(NavigationHandler.isPDF(Uri.parse("http://127.0.0.1:9/page.html?f=a.pdf")));
		assertFalse(NavigationHandler.isPDF(Uri.parse("mailto:a@b.c")));
	}
}
