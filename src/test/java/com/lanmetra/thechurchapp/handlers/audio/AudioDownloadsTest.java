/*
 * Downloads the first song of a playlist served by a LocalServer and checks the downloads page. A
 * finished download must be a file holding the served bytes, listed with its title and artist,
 * played from that file and saved for the next start. Edit mode shares it and deletes it together
 * with its file. A download redirected to a missing path must end as failed. After each test,
 * every track is marked deleted and purged and the shared player is released, so nothing carries
 * over into the next test.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadsTest {
	/**
	 * new char[20000] is all '\0', so the replace gives 20000 'a', which is 20000 bytes in UTF-8;
	 * this lets downloadTotalBytes be checked against AUDIO.length().
	 */
	static final String AUDIO = new String(new char[20000]).replace('\0', 'a');

	final LocalServer server;
	Activity screen;

	public AudioDownloadsTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void release() {
		server.close();
		// The library is static, so tracks from this test would otherwise remain for the next one.
		for (AudioTrack track : AudioLibrary.getTracks())
			track.downloadState = AudioTrack.DownloadState.DELETED;
		AudioLibrary.purgeDeleted();
		AudioPlayer.pause();
		AudioPlayer.release();
	}

	/** Plays the playlist, presses download on its first track and waits until the download ends. */
	AudioTrack download(AudioTrack.DownloadState end) {
		// The playlist feed is filled with the server's base URL, and each song path is served so
		// that playback can start.
		server.serve("/feed.xml", String.format(AudioPlaylistTest.FEED, server.url(""))).serve("/grace.mp3", AUDIO).serve("/hope.mp3", "b").serve("/love.mp3", "c");
		screen = AppHost.start(AppHost.nextStarted(AppHost.launch("lanmetra://audio?link=" + Uri.encode(server.url("/feed.xml")))));
		assertTrue(AppHost.settleUntil(() -> AudioPlayer.getInstance().getState() == PlayerState.Started));
		// The redirect is set only after playback has started, so the player still uses the served
		// file, while the download gets a 302 to /gone.mp3, which answers 404.
		if (end == AudioTrack.DownloadState.DOWNLOAD_FAILED)
			server.redirect("/grace.mp3", server.url("/gone.mp3"));

		screen.findViewById(R.id.nowplaying_download).performClick();
		AudioTrack track = AudioLibrary.getTracks().get(0);
		assertTrue(AppHost.settleUntil(() -> track.downloadState == end));
		((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return track;
	}

	/** The first cell of the downloads grid. */
	View cell() {
		ListView list = screen.findViewById(R.id.table_list);
		// Header views come first in the list, and each row holds cells, so the first cell is the
		// first child of the first row after the headers.
		return ((ViewGroup) list.getChildAt(list.getHeaderViewsCount())).getChildAt(0);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aDownloadedTrackIsListedKeptAndPlaysFromItsFile() throws Exception {
		AudioTrack track = download(AudioTrack.DownloadState.DOWNLOAD_COMPLETE);

		assertEquals(AUDIO, new String(Files.readAllBytes(new File(track.downloadedFilePath).toPath())));
		assertEquals(AUDIO.length(), track.downloadTotalBytes);
		assertEquals("Grace", text(cell(), R.id.item_title));
		assertEquals("Ann", text(cell(), R.id.item_subtitle));

		cell().performClick();
		assertTrue(AppHost.settleUntil(() -> AudioPlayer.getInstance().getState() == PlayerState.Started));
		// The player's source must be the downloaded file's path, not the server URL.
		assertEquals(DataSource.toDataSource(track.downloadedFilePath), shadowOf(AudioPlayer.getInstance().mediaPlayer).getDataSource());

		// What the next start restores.
		String saved = TheChurchApp.getPreferences().getString("AudioTrackDownloadManager", null);
		// The preference holds the tracks serialized and then Base64-encoded, and is read back the
		// way a start would read it.
		List<AudioTrack> restored = AudioTrackStore.deserializeTracks(new String(Base64.decode(saved, Base64.DEFAULT)));
		assertEquals(1, restored.size());
		assertTrue(restored.get(0).matches(track));
		assertEquals(track.downloadedFilePath, restored.get(0).getAudioSource());
	}

	@Test
	public void editModeSharesOneTrackAndDeletesItWithItsFile() {
		AudioTrack track = download(AudioTrack.DownloadState.DOWNLOAD_COMPLETE);
		File file = new File(track.downloadedFilePath);

		// A scroll takes the touch from the cell (cancel) before the long press.
		cell().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		cell().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		cell().performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = screen.getWindow().getDecorView();
		// The long press puts the downloads page into edit mode, which shows the share item.
		assertTrue(decor.findViewById(R.id.menuitem_share).isShown());

		decor.findViewById(R.id.menuitem_delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Deleted Grace", ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertTrue(AudioLibrary.getTracks().isEmpty());
		ListView list = screen.findViewById(R.id.table_list);
		// A count equal to the header count means that no track rows are left.
		assertEquals(list.getHeaderViewsCount(), list.getCount());
		assertTrue(screen.findViewById(R.id.downloads_background).isShown());
	}

	@Test
	public void aDownloadThatIsNotFoundFails() {
		download(AudioTrack.DownloadState.DOWNLOAD_FAILED);

		// A failed download shows its state in the cell's duration field.
		assertEquals("Download failed", text(cell(), R.id.item_duration));
	}
}
