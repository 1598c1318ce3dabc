/*
 * Drives FeedLoader.getInstance().loadFeed in pairs of concurrent loads against a LocalServer,
 * with a Recorder keeping what each FeedListener callback got. AppHost.settleUntil steps the main
 * looper until both recorders are filled. Covers a served feed, a 404 error, a bundled asset and a
 * redirect.
 */
package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

	/**
	 * Both fields stay null until their callback runs, which is what the settle conditions test
	 * for.
	 */
	static class Recorder implements FeedListener {
		String content;
		Exception error;

		@Override
		public void FeedLoaded(String content) {
			this.content = content;
		}

		@Override
		public void FeedLoadError(Exception ex) {
			error = ex;
		}
	}

	@Test
	public void feedIsDeliveredAndAMissingFeedIsAnError() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.serve("/feed.xml", "<data><header><title>T</title></header></data>");
			Recorder loaded = new Recorder();
			Recorder missing = new Recorder();
			FeedLoader.getInstance().loadFeed(server.url("/feed.xml"), "grid", loaded);
			FeedLoader.getInstance().loadFeed(server.url("/none.xml"), "grid", missing);

			// settleUntil gives up after ten seconds and returns false, so a callback that never
			// comes fails here instead of hanging the run.
			assertTrue(AppHost.settleUntil(() -> loaded.content != null && missing.error != null));
			assertEquals("<data><header><title>T</title></header></data>", loaded.content);
			assertNull(loaded.error);
			assertNull(missing.content);
		}
	}

	@Test
	public void bundledAndRedirectedFeedsLoadToo() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// /old.xml answers 302 pointing to /feed.xml, so moved only gets "<data/>" if the
			// redirect is followed.
			server.serve("/feed.xml", "<data/>").redirect("/old.xml", server.url("/feed.xml"));
			Recorder asset = new Recorder();
			Recorder moved = new Recorder();
			// The asset URL is read from the bundled assets, not from the server.
			FeedLoader.getInstance().loadFeed("file:///android_asset/start.html", "internalBrowser", asset);
			FeedLoader.getInstance().loadFeed(server.url("/old.xml"), "grid", moved);

			assertTrue(AppHost.settleUntil(() -> asset.content != null && moved.content != null));
			assertTrue(asset.content.contains("<h1>Welcome</h1>"));
			assertEquals("<data/>", moved.content);
		}
	}
}
