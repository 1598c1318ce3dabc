/*
 * Exercises casting through VideoCastManager: a device is added and selected, media moves between
 * the local player and the device, CastActivity rebuilds a handler from whatever the session is
 * playing, and the device's kind decides which media types can be cast. A local MediaServer serves
 * the media, a PlayTrackingService records reports, and AppHost.settleUntil waits on the
 * asynchronous session.
 */
package com.lanmetra.util.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.CastActivity;
import com.lanmetra.thechurchapp.MediaServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.api.PlayTrackingService;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.thechurchapp.handlers.video.VideoTest;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSeekBar;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
	/**
	 * Each test instance opens its own MediaServer, closed after that test.
	 */
	private final MediaServer server;

	public CastTest() throws Exception {
		server = new MediaServer();
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	/** A device with audio and video out, selected, its receiver application running. */
	private static void connect() {
		// Adding and selecting the device starts a session; the 50 ms settle gives it time to
		// connect before the test goes on.
		VideoCastManager.addDevice(new CastDevice("Living room", 4, 1));
		VideoCastManager.selectDevice();
		AppHost.settle(50);
	}

	@Test
	public void videoGoesToTheDeviceAndComesBack() {
		String url = server.serve("/sermon.mp4", "video/mp4");
		Activity video = VideoTest.play(url);
		VideoHandler handler = VideoTest.playing(video);

		connect();
		// Connecting during local playback moves the clip to the device, so the remote URL must
		// match and be playing.
		assertTrue(AppHost.settleUntil(() -> url.equals(VideoCastManager.getInstance().getRemoteMovieUrl()) && VideoCastManager.getInstance().isRemoteMoviePlaying()));
		// While casting, the handler still reports playing though its local player is stopped, so
		// isPlaying follows the remote session.
		assertTrue(handler.isCastActive() && handler.isPlaying());
		assertFalse(handler.mediaPlayer.isPlaying());

		video.findViewById(R.id.play_pause_button).performClick();
		assertEquals(MediaStatus.PLAYER_STATE_PAUSED, VideoCastManager.getInstance().getPlaybackStatus());
		SeekBar bar = (SeekBar) video.findViewById(R.id.mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener seeker = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
		seeker.onStartTrackingTouch(bar);
		// As in the local seek, the expected 15000 ms for 250 steps is a quarter of 60000 ms, now
		// sent to the device instead of the local player.
		seeker.onProgressChanged(bar, 250, true);
		seeker.onStopTrackingTouch(bar);
		AppHost.settle(50);
		assertEquals(15000, VideoCastManager.getInstance().getCurrentMediaPosition());
		video.findViewById(R.id.play_pause_button).performClick();
		assertTrue(VideoCastManager.getInstance().isRemoteMoviePlaying());

		VideoCastManager.endSession();
		// Ending the session hands playback back to the local player; mediaPlayer is guarded
		// against null so the polled condition cannot throw before the local player is back.
		assertTrue(AppHost.settleUntil(() -> handler.mediaPlayer != null && handler.mediaPlayer.isPlaying()));
		assertFalse(handler.isCastActive());
	}

	@Test
	public void failedLoadShowsTheErrorDialog() {
		String url = server.serve("/gone.mp4", "video/mp4");
		VideoTest.playing(VideoTest.play(url));
		// The file is dropped from the server after local playback began, so the device's load of
		// the same URL fails and the error dialog with Try again and Cancel appears.
		server.forget("/gone.mp4");

		connect();
		assertTrue(AppHost.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Something went wrong while casting.", shadowOf(dialog).getMessage().toString());
		assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void castActivityRebuildsTheHandlerOfTheSession() throws Exception {
		// The app is launched with no link, so the session exists without any local player screen.
		AppHost.launch(null);
		connect();
		String video = server.serve("/talk.mp4", "video/mp4");
		CastHelper.castMedia(video, CastHelper.buildMediaMetadata(1, "Talk", "Evening", null, null, null), true, 0);
		assertTrue(AppHost.settleUntil(() -> VideoCastManager.getInstance().isRemoteMoviePlaying()));
		// CastActivity reads the media the session is playing and starts a screen whose handler
		// carries that URL and title.
		Activity cast = Robolectric.buildActivity(CastActivity.class).setup().get();
		NavigationHandler handler = AppHost.nextStarted(cast).getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		assertEquals(video, handler.getFeedUri().toString());
		assertEquals("Talk", handler.getTitle());

		String audio = server.serve("/hymn.mp3", "audio/mpeg");
		CastHelper.castMedia(audio, CastHelper.buildMediaMetadata(3, "Hymn", "Choir", null, null, null), true, 0);
		// Waiting until the remote URL changes to the audio file ensures the second CastActivity
		// sees the hymn rather than the talk.
		assertTrue(AppHost.settleUntil(() -> audio.equals(VideoCastManager.getInstance().getRemoteMovieUrl()) && VideoCastManager.getInstance().isRemoteMoviePlaying()));
		cast = Robolectric.buildActivity(CastActivity.class).setup().get();
		// For this media the handler is an AudioHandler, whose first playlist entry holds the
		// title, the subtitle as artist, and the URL.
		AudioHandler audioHandler = (AudioHandler) AppHost.nextStarted(cast).getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		assertEquals("Hymn", audioHandler.playlist.get(0).title);
		assertEquals("Choir", audioHandler.playlist.get(0).artist);
		assertEquals(audio, audioHandler.playlist.get(0).getAudioUrlString());
	}

	@Test
	public void ownSessionPlaysAreTracked() throws Exception {
		PlayTrackingService service = new PlayTrackingService();
		TheChurchApp.getPreferences().edit().putString("playTrackingUrl", service.url()).commit();
		try {
			AppHost.launch(null);
			connect();
			VideoHandler handler = new VideoHandler.VideoHandlerBuilder(new URL(server.serve("/tracked.mp4", "video/mp4"))).build(null);
			PlayTrackingData play = new PlayTrackingData(handler);
			// Passing PlayTrackingData in the metadata makes the session's own play and pause get
			// reported to the tracking service.
			CastHelper.castMedia(handler.getFeedUri().toString(), CastHelper.buildMediaMetadata(1, "Tracked", null, null, play, null), true, 0);
			assertTrue(AppHost.settleUntil(() -> service.reports().toString().contains("event=play")));
			VideoCastManager.getInstance().pause();
			assertTrue(AppHost.settleUntil(() -> service.reports().toString().contains("event=pause")));
			// The first report begins with the playId of the data passed in, tying the reports to
			// this play.
			assertTrue(service.reports().toString(), service.reports().get(0).startsWith("playId=" + play.playId));
		} finally {
			service.stop();
		}
	}

	@Test
	public void deviceKindSetsWhatCanBeCast() {
		AppHost.launch(null);
		VideoCastManager.addDevice(new CastDevice("Speaker", 4));
		// Adding a device writes at least one log entry under the checked tag, before any
		// selection.
		assertFalse(ShadowLog.getLogsForTag("TriggerHub").isEmpty());
		VideoCastManager.selectDevice();
		// The speaker, built without the third constructor argument the television has, accepts
		// type 3, the type the hymn was cast with, but not type 1, used for the videos; its
		// progress threshold is 0.02.
		assertTrue(CastHelper.isCastingMediaType(3));
		assertFalse(CastHelper.isCastingMediaType(1));
		assertEquals(0.02, CastHelper.getProgressThreshold(), 0);

		VideoCastManager.endSession();
		VideoCastManager.addDevice(new CastDevice("Television", 4, 1));
		VideoCastManager.selectDevice();
		assertTrue(CastHelper.isCastingMediaType(1) && CastHelper.isCastingMediaType(3));
		// After the first session ends, a device built like the one in connect accepts both types
		// and raises the threshold to 0.05.
		assertEquals(0.05, CastHelper.getProgressThreshold(), 0);
	}
}
