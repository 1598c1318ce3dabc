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
			server.serve("/final.mp4", "v").redirect("/short", server.url("/middle")).redirect("/middle", server.url("/final.mp4"))
					.redirect("/moved", server.url("/missing"));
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
			new JsonHeaderFetcher(new HeaderCallback() {
				@Override
				public void onHeaders(Map<String, List<String>> fields) {
					headers.add(fields);
				}
			}).start(server.url("/short"));

			assertTrue(AppHost.settleUntil(() -> resolved[0] != null && !headers.isEmpty() && !failed.isEmpty()));
			assertEquals(server.url("/final.mp4"), resolved[0].toString());
			assertNull(failed.get(0));
			assertTrue(headers.get(0).toString().contains("=[served]"));
		}
	}

	@Test
	public void passwordHashIsLowercaseSha1Hex() {
		assertEquals("5baa61e4c9b93f3f0682250b6cf8331b7ee68fd8", HashGenerator.hashText("password"));
	}
}
