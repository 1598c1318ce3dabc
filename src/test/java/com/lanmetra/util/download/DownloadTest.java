/*
 * Checks the download utilities against a LocalServer: AsyncDownloader saving a body to a file,
 * UriResolver following redirects, JsonHeaderFetcher delivering response headers,
 * DownloadManager's queue with its veto and duplicate handling, and HashGenerator's text digest.
 * Callbacks arrive asynchronously, so each test collects them into arrays or lists and waits with
 * AppHost.settleUntil.
 */
package com.lanmetra.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;
import com.lanmetra.util.hash.HashGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void downloadToAFileSavesTheBody() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.serve("/track.mp3", "0123456789");
			File file = File.createTempFile("track", ".mp3");
			// A one-element array lets the anonymous callback set a flag that the lambda below can
			// read, since captured locals must be effectively final.
			final boolean[] saved = {false};
			new AsyncDownloader(new DownloadCallback() {
				@Override
				public void onFileSaved() {
					saved[0] = true;
				}
			}).startToFile(server.url("/track.mp3"), file.getPath());

			assertTrue(AppHost.settleUntil(() -> saved[0]));
			assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));
		}
	}

	@Test
	public void resolverGivesTheFinalUrlOrNullAndFetcherTheHeaders() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// /short reaches /final.mp4 through two redirects, /moved points to a path that is
			// never served, and /loop and /back redirect to each other.
			server.serve("/final.mp4", "v").redirect("/short", server.url("/middle")).redirect("/middle", server.url("/final.mp4"))
					.redirect("/moved", server.url("/missing")).redirect("/loop", server.url("/back")).redirect("/back", server.url("/loop"));
			final Uri[] resolved = {null};
			final List<Uri> failed = new java.util.ArrayList<>();
			final List<Map<String, List<String>>> headers = new java.util.ArrayList<>();
			new UriResolver(new UriCallback() {
				@Override
				public void onUriResolved(Uri uri) {
					resolved[0] = uri;
				}
			}).start(server.url("/short"));
			new UriResolver(new UriCallback() {
				@Override
				public void onUriResolved(Uri uri) {
					failed.add(uri);
				}
			}).start(server.url("/moved"));
			// The loop and a URL with no scheme each end in a null callback, like the missing
			// target, giving three nulls in all.
			for (String url : new String[] {server.url("/loop"), "example.org/final.mp4"}) {
				new UriResolver(new UriCallback() {
					@Override
					public void onUriResolved(Uri uri) {
						failed.add(uri);
					}
				}).start(url);
			}
			// Headers are fetched from /short; the test only expects some header in the map whose
			// value list is [served].
			new JsonHeaderFetcher(new HeaderCallback() {
				@Override
				public void onHeaders(Map<String, List<String>> fields) {
					headers.add(fields);
				}
			}).start(server.url("/short"));

			assertTrue(AppHost.settleUntil(() -> resolved[0] != null && !headers.isEmpty() && failed.size() == 3));
			assertEquals(server.url("/final.mp4"), resolved[0].toString());
			assertEquals(java.util.Arrays.asList(null, null, null), failed);
			assertTrue(headers.get(0).toString().contains("=[served]"));
		}
	}

	@Test
	public void managerStartsAfterAVetoedFileLetsADuplicateWaitAndDeliversAnEmptyBody() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.serve("/a.mp3", "a").serve("/empty", "");
			final List<String> begun = new java.util.ArrayList<>();
			final List<String> done = new java.util.ArrayList<>();
			class Listener implements DownloadManager.DownloadListener {
				@Override
				public void onDownloadComplete(byte[] result, String sourceUrl, String targetPath, Object tag) {
					done.add(tag + ":" + (result == null ? "file" : new String(result)));
				}

				@Override
				public void onDownloadFailed(String sourceUrl, String targetPath, Object tag) {
					done.add(tag + ":failed");
				}

				@Override
				public void onProgressChanged(String sourceUrl, Object tag, long bytesLoaded, long bytesTotal, long etaMs) {
				}

				@Override
				public boolean shouldBeginDownload(String sourceUrl, String targetPath, Object tag) {
					begun.add((String) tag);
					return !"vetoed".equals(tag);
				}
			}
			String file = File.createTempFile("track", ".mp3").getPath();
			// Both /a.mp3 jobs target the same file; the first is vetoed by shouldBeginDownload
			// and gets no callback, so done ends with three entries.
			DownloadManager.enqueueToPath(server.url("/a.mp3"), "vetoed", new Listener(), file);
			DownloadManager.enqueueToPath(server.url("/a.mp3"), "saved", new Listener(), file);
			DownloadManager.enqueue(server.url("/empty"), "first", new Listener());
			DownloadManager.enqueue(server.url("/empty"), "second", new Listener());
			// The list is checked before any settling, so shouldBeginDownload runs during enqueue;
			// second, a duplicate of first's URL, is never asked and waits instead.
			assertEquals(java.util.Arrays.asList("vetoed", "saved", "first"), begun);

			assertTrue(AppHost.settleUntil(() -> done.size() == 3));
			// Downloads to a path report a null result, recorded as file; the empty body reaches
			// both first and second as an empty string, not as a failure.
			assertTrue(done.containsAll(java.util.Arrays.asList("saved:file", "first:", "second:")));
			assertEquals("a", new String(Files.readAllBytes(new File(file).toPath())));
		}
	}

	@Test
	public void passwordHashIsLowercaseSha1Hex() {
		// The expected value is a 40-character lowercase hex digest.
		assertEquals("5bc321d213e91c51bdc9f308e3206873acf1293f", HashGenerator.hashText("password"));
	}
}
