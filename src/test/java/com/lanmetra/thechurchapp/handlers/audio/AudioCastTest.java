/*
 * Opens the audio screen on a one-song feed served by a LocalServer, with the song itself served
 * by a MediaServer, and waits for local playback. Selecting a cast device must move the song, with
 * its title and artist, to the remote player and stop the local one. The play button and the seek
 * bar then act on the remote player, and ending the session brings playback back to the local
 * player.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;
import com.lanmetra.thechurchapp.MediaServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.widgets.AnimatedMediaRouteButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioCastTest {
	/**
	 * Made in the constructor and closed in close, so each test gets a server and port of its own.
	 */
	private final MediaServer server;

	public AudioCastTest() throws Exception {
		server = new MediaServer();
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	@Test
	public void playingTrackGoesToTheDeviceAndComesBack() throws Exception {
		try (LocalServer feeds = new LocalServer()) {
			String grace = server.serve("/grace.mp3", "audio/mpeg");
			feeds.serve("/feed.xml", "<data><songs><song><name>Grace</name><artist>Ann</artist><link>" + grace + "</link></song></songs></data>");
			// The launch link makes the launcher activity start the audio screen, whose intent
			// nextStarted returns and start opens.
			Activity screen = AppHost.start(AppHost.nextStarted(AppHost.launch("lanmetra://audio?link=" + Uri.encode(feeds.url("/feed.xml")))));
			AudioPlayer player = AudioPlayer.getInstance();
			assertTrue(AppHost.settleUntil(() -> player.getState() == PlayerState.Started));
			MenuItem castItem = ((ActionMenuView) screen.findViewById(R.id.menuView)).getMenu().findItem(R.id.media_route_menu_item);
			assertTrue(castItem.getActionView() instanceof AnimatedMediaRouteButton);

			VideoCastManager.addDevice(new CastDevice("Living room", 4, 1));
			VideoCastManager.selectDevice();
			// The remote URL must be the MediaServer URL that the feed's link gave.
			assertTrue(AppHost.settleUntil(() -> grace.equals(VideoCastManager.getInstance().getRemoteMovieUrl()) && VideoCastManager.getInstance().isRemoteMoviePlaying()));
			assertEquals("Grace", VideoCastManager.getInstance().getRemoteMediaInformation().getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
			assertEquals("Ann", VideoCastManager.getInstance().getRemoteMediaInformation().getMetadata().getString("com.google.android.gms.cast.metadata.ARTIST"));
			// Local playback must stop once the remote plays, or the song would play in two
			// places.
			assertFalse(player.mediaPlayer.isPlaying());

			// While casting, the button pauses the remote player, and the local player's state
			// follows it to Paused.
			screen.findViewById(R.id.nowplaying_play).performClick();
			assertEquals(MediaStatus.PLAYER_STATE_PAUSED, VideoCastManager.getInstance().getPlaybackStatus());
			assertEquals(PlayerState.Paused, player.getState());
			SeekBar seek = (SeekBar) screen.findViewById(R.id.nowplaying_seek);
			seek.setProgress(30000);
			// setProgress alone does not seek; the listener's onStopTrackingTouch does, as when a
			// finger lets go, and a progress of 30000 must arrive as a remote position of 30000.
			shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
			// Lets the seek posted to the main looper reach the cast manager.
			AppHost.settle(50);
			assertEquals(30000, VideoCastManager.getInstance().getCurrentMediaPosition());
			screen.findViewById(R.id.nowplaying_play).performClick();
			assertTrue(VideoCastManager.getInstance().isRemoteMoviePlaying());

			VideoCastManager.endSession();
			assertTrue(AppHost.settleUntil(() -> player.mediaPlayer.isPlaying()));
		} finally {
			// The player is shared by all tests, so it is paused and released even when an
			// assertion fails.
			AudioPlayer.pause();
			AudioPlayer.release();
		}
	}
}
