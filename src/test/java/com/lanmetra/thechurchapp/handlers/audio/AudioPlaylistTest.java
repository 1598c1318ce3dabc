/*
 * Drives the audio playlist screen end to end under Robolectric. Each test serves a small XML feed
 * and tiny media bodies from a LocalServer, then launches the app with a link that names the feed.
 * It then works the now-playing screen, the AudioPlayer singleton, broadcasts and system-service
 * shadows, and checks what the screen shows and which PlayerState the player reaches. FEED is
 * filled with the server's base URL, so its song links resolve to paths the server answers. The
 * player is process-wide and reached through player(), so release() pauses and releases it after
 * every test, and closes the server, so that one test's playback cannot carry into the next.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler.DataState;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.SafeStrings;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaylistTest {
	static final String FEED = "<data><header><title>Sermons</title></header>"
			+ "<actionsheet><action><handler>defaultShare</handler><body>Hear this</body><raw_url>http://127.0.0.1/s</raw_url></action></actionsheet><songs>"
			+ "<song><name>Grace</name><artist>Ann</artist><link>%1$s/grace.mp3</link><duration>1:30</duration></song>"
			+ "<song><name>Hope</name><artist>Ben</artist><link>%1$s/hope.mp3</link></song>"
			+ "<song><name>Love</name><artist>Cy</artist><link>%1$s/love.mp3</link></song></songs></data>";

	/**
	 * Built in the constructor because LocalServer's constructor throws a checked exception. JUnit
	 * 4 makes a new test instance per test method, so each test gets a fresh server.
	 */
	final LocalServer server;
	final Context app = RuntimeEnvironment.getApplication();

	public AudioPlaylistTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void release() {
		server.close();
		AudioPlayer.pause();
		AudioPlayer.release();
	}

	/** Starts the app with the playlist link and waits until the track (index) plays. */
	Activity open(String link, int index) {
		// The launch goes through a first activity, whose next started intent is then started as
		// the playlist screen itself.
		Activity start = AppHost.launch(link);
		Activity screen = AppHost.start(AppHost.nextStarted(start));
		// Polls until the player has both started and reached the requested track, so a test never
		// reads the screen while the track is still loading.
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Started && player().getTrackIndex() == index));
		// Gives the screen a further 100 ms of pending main-thread work before its views are read.
		AppHost.settle(100);
		return screen;
	}

	Activity openFeed(String name, int index) {
		// serve returns the server, so the calls chain. Each song path gets a one-character body
		// so that requests for it are answered.
		server.serve("/feed.xml", String.format(FEED, server.url(""))).serve("/grace.mp3", "a").serve("/hope.mp3", "b").serve("/love.mp3", "c");
		// The name becomes the link's host and the feed URL is Uri.encode'd, so its ':' and '/'
		// stay inside the query value. For example, openFeed("audio%202", 2) asks for handler text
		// "audio 2" and waits for track index 2.
		return open("lanmetra://" + name + "?link=" + Uri.encode(server.url("/feed.xml")), index);
	}

	static AudioPlayer player() {
		return AudioPlayer.getInstance();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tap(View view) {
		// Sends a real down-then-up touch pair 50 ms apart at (1,1), so the view's own touch
		// handling runs rather than performClick. It then lets 50 ms of main-thread work settle.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHost.settle(50);
	}

	@Test
	public void playlistLinkShowsAndPlaysTheFirstTrackWithItsNotification() {
		Activity screen = openFeed("audio", 0);

		assertEquals(NowPlayingActivity.class, screen.getClass());
		assertEquals("Grace", text(screen, R.id.nowplaying_title));
		assertEquals("Ann", text(screen, R.id.nowplaying_subtitle));
		// The player's MediaPlayer must have been given exactly the first song's URL as its data
		// source.
		assertEquals(DataSource.toDataSource(server.url("/grace.mp3")), shadowOf(player().mediaPlayer).getDataSource());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The playback notification's ticker text carries the current track's title.
		assertEquals("Grace", shadowOf(notifications).getAllNotifications().get(0).tickerText);

		// The feed's action sheet is what the share button shares.
		assertTrue(screen.findViewById(R.id.nowplaying_share).isShown());
		screen.findViewById(R.id.nowplaying_share).performClick();
		// Sharing starts a chooser, and the actual share intent sits inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals("Hear this http://127.0.0.1/s", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aNumberInTheLinkStartsAtThatTrack() {
		// The %20 encodes a space, so the handler text is "audio 2". Index 2 is the third song,
		// "Love".
		Activity screen = openFeed("audio%202", 2);

		assertEquals("Love", text(screen, R.id.nowplaying_title));
	}

	@Test
	public void controlsActOnThePlayerAndShow() {
		Activity screen = openFeed("audio", 0);

		// On a small screen the controls row shows whole.
		for (int id : new int[] {R.id.nowplaying_rewind, R.id.nowplaying_play, R.id.nowplaying_forward}) {
			View control = screen.findViewById(id);
			Rect shown = new Rect();
			// The visible rect's height matches the view's full height only when no part of the
			// control is clipped off screen.
			assertTrue(control.getGlobalVisibleRect(shown) && control.getHeight() > 0 && shown.height() == control.getHeight());
		}

		// The seek bar and times follow playback, once a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		SeekBar seek = screen.findViewById(R.id.nowplaying_seek);
		// idleFor moved the main looper's clock on by three seconds, so with updates once a second
		// the bar must already show at least 2000 ms.
		assertTrue(seek.getProgress() >= 2000);
		// The elapsed label must show the same text that formatTime gives for the bar's own
		// progress, so the two stay in step.
		assertEquals(SafeStrings.formatTime(seek.getProgress(), true), text(screen, R.id.nowplaying_elapsed));

		seek.setProgress(30000);
		// setProgress alone does not seek. Calling the listener's onStopTrackingTouch, as a finger
		// lifting off would, is what makes the player jump to 30000 ms.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		AppHost.settle(50);
		assertTrue(player().getCurrentPosition() >= 30000);

		tap(screen.findViewById(R.id.nowplaying_forward));
		// Forward moves from track 0 to track 1, "Hope". The wait needs both the Started state and
		// the new title on screen.
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Started && text(screen, R.id.nowplaying_title).equals("Hope")));
		tap(screen.findViewById(R.id.nowplaying_rewind));
		// Here rewind takes the player back to the first track, "Grace", and playback starts
		// again.
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Started && text(screen, R.id.nowplaying_title).equals("Grace")));

		// The play button toggles: the first click pauses and the second resumes. Each state is
		// checked right after the click, with no settling.
		screen.findViewById(R.id.nowplaying_play).performClick();
		assertEquals(PlayerState.Paused, player().getState());
		screen.findViewById(R.id.nowplaying_play).performClick();
		assertEquals(PlayerState.Started, player().getState());

		screen.findViewById(R.id.nowplaying_shuffle).performClick();
		assertTrue(player().isShuffleEnabled());
		screen.findViewById(R.id.nowplaying_repeat).performClick();
		// A single press of the repeat button gives REPEAT_ALL.
		assertEquals(AudioPlayer.RepeatMode.REPEAT_ALL, player().getRepeatMode());
	}

	@Test
	public void aRotatedScreenShowsThePausedTrackAndPlaysItAndItsRows() {
		// The replace puts album art ahead of the only <duration> tag, so only the first song gets
		// art. hope.mp3 is not served in this test.
		server.serve("/feed.xml", String.format(FEED, server.url("")).replace("<duration>", "<albumart>" + server.url("/grace.png") + "</albumart><duration>"))
				.serve("/grace.mp3", "a").serve("/grace.png", "art").serve("/love.mp3", "c");
		Activity screen = open("lanmetra://audio?link=" + Uri.encode(server.url("/feed.xml")), 0);
		// Pauses before the recreate, so the rebuilt screen must show a paused track, not a
		// playing one.
		screen.findViewById(R.id.nowplaying_play).performClick();

		// recreate destroys and rebuilds the activity as a rotation would. The new instance is
		// found through getCurrentActivity, because the old reference now points at a dead
		// activity.
		screen.recreate();
		AppHost.settle(500);
		Activity rotated = TheChurchApp.getCurrentActivity();
		assertEquals("Grace", text(rotated, R.id.nowplaying_title));
		rotated.findViewById(R.id.nowplaying_play).performClick();
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Started && player().getCurrentTrack().title.equals("Grace")));

		// A track already downloading gets the screen's message.
		player().getCurrentTrack().downloadState = AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS;
		// With the current track marked as already downloading, the download button shows the
		// error_sorry toast.
		rotated.findViewById(R.id.nowplaying_download).performClick();
		assertEquals(rotated.getString(R.string.error_sorry), ShadowToast.getTextOfLatestToast());

		// A row of the track list plays its track.
		rotated.findViewById(R.id.nowplaying_playlist).performClick();
		AppHost.settle(100);
		ListView tracks = rotated.findViewById(R.id.nowplaying_track_list);
		// Clicks the row at position 2, the third song, and expects the player to switch to
		// "Love".
		tracks.performItemClick(tracks.getChildAt(2), 2, tracks.getItemIdAtPosition(2));
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Started && text(rotated, R.id.nowplaying_title).equals("Love")));
	}

	@Test
	public void aTrackThatDoesNotAnswerFailsOnScreenWithoutStopping() {
		// Only the feed is served and none of the mp3 paths, so loading the first track gets no
		// answer.
		server.serve("/feed.xml", String.format(FEED, server.url("")));
		Activity screen = AppHost.start(AppHost.nextStarted(AppHost.launch("lanmetra://audio?link=" + Uri.encode(server.url("/feed.xml")))));

		// The player ends in the Error state, while the screen still shows the first song's title
		// and does not finish.
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Error));
		assertEquals("Grace", text(screen, R.id.nowplaying_title));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void mediaKeysCallsAndFocusLossPauseAndResume() {
		Activity screen = openFeed("audio", 0);
		// An explicit broadcast to AudioIntentReceiver carrying a play/pause key press. Sending
		// the same intent twice toggles the player from Started to Paused and back.
		Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, AudioIntentReceiver.class))
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));

		app.sendBroadcast(key);
		AppHost.settle(50);
		assertEquals(PlayerState.Paused, player().getState());
		app.sendBroadcast(key);
		AppHost.settle(50);
		assertEquals(PlayerState.Started, player().getState());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The pause is checked with no settling, so the reaction to the call state has to happen
		// while setCallState runs. Going back to IDLE resumes playback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(PlayerState.Paused, player().getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(PlayerState.Started, player().getState());

		// Takes the listener from the last audio focus request the app made. A transient loss
		// pauses playback and a gain resumes it.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(PlayerState.Paused, player().getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(PlayerState.Started, player().getState());

		// A pause while the next track prepares stops it there, and play starts it.
		player().skipNext();
		// skipNext leaves the player in Preparing at once, before the next track has loaded.
		assertEquals(PlayerState.Preparing, player().getState());
		AudioPlayer.pause();
		AppHost.settle(50);
		// A pause that lands during preparing gives Stopped, not Paused.
		assertEquals(PlayerState.Stopped, player().getState());
		screen.findViewById(R.id.nowplaying_play).performClick();
		// Play from Stopped prepares and starts the track that was being prepared, index 1.
		assertTrue(AppHost.settleUntil(() -> player().getState() == PlayerState.Started && player().getTrackIndex() == 1));
	}

	@Test
	public void aPlayerMadeAgainHasThePlaylistTrackAndModes() {
		openFeed("audio", 0);
		player().skipNext();
		player().setShuffle(true);
		AppHost.settleUntil(() -> player().getState() == PlayerState.Started);
		// Pausing and releasing the singleton means the next player() call works on a player made
		// again.
		AudioPlayer.pause();
		AudioPlayer.release();

		// The new player still has all three songs, track index 1 ("Hope") and shuffle on.
		assertEquals(3, player().getPlaylist().size());
		assertEquals(1, player().getTrackIndex());
		assertEquals("Hope", player().getCurrentTrack().title);
		assertTrue(player().isShuffleEnabled());
	}

	@Test
	public void theHandlerKeepsItsPlaylistAndSharingThroughAParcel() {
		// A null Uri is fine here because FeedLoaded is handed the feed text directly, with no
		// server, filled with a plain base URL.
		AudioHandler handler = (AudioHandler) NavigationHandler.CreateHandler("audio", (Uri) null);
		handler.FeedLoaded(String.format(FEED, "http://127.0.0.1"));
		Parcel parcel = Parcel.obtain();
		// Writes the handler into a parcel, rewinds it and reads it back with NavigationHandler's
		// class loader, as a round trip through an intent extra would.
		parcel.writeParcelable(handler, 0);
		parcel.setDataPosition(0);
		AudioHandler copy = parcel.readParcelable(NavigationHandler.class.getClassLoader());

		assertEquals(3, copy.playlist.size());
		assertEquals("Hope", copy.playlist.get(1).title);
		assertEquals("Hear this http://127.0.0.1/s", copy.sharingData.getShareIntent().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFeedWithoutSongsFailsOnScreenWithoutStopping() {
		// The feed has a header but no <songs> element.
		server.serve("/feed.xml", "<data><header><title>Empty</title></header></data>");
		Activity screen = AppHost.start(AppHost.nextStarted(AppHost.launch("lanmetra://audio?link=" + Uri.encode(server.url("/feed.xml")))));
		// Takes the handler that the screen was started with, out of its intent extra, so that its
		// dataState can be polled.
		AudioHandler handler = (AudioHandler) screen.getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);

		assertTrue(AppHost.settleUntil(() -> handler.dataState == DataState.DOWNLOAD_FAILED));
		// The failure toast mentions "songs", and the screen stays open.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("songs"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aReusedTrackTakesItsNewLinkAndACopyKeepsItsMedia() throws Exception {
		AudioTrack track = new AudioTrack();
		track.setAudioUrl(new java.net.URL("http://127.0.0.1/grace.mp3"));
		assertEquals("http://127.0.0.1/grace.mp3", track.getAudioUrlString());
		// After reuse, a new setAudioUrl takes effect and the track reports the new link instead
		// of the old one.
		track.reuse();
		track.setAudioUrl(new java.net.URL("http://127.0.0.1/hope.mp3"));
		assertEquals("http://127.0.0.1/hope.mp3", track.getAudioUrlString());

		AudioTrack saved = new AudioTrack();
		saved.media = new com.lanmetra.thechurchapp.dataObjects.MediaSet();
		saved.media.addItem(new java.net.URL("http://127.0.0.1/love.mp3"), null);
		saved.albumArtFilePath = "/art/love.png";
		// The copy reports the first media item's URL as its audio link, and the album art file
		// path as its art source.
		AudioTrack copy = saved.copy();
		assertEquals("http://127.0.0.1/love.mp3", copy.getAudioUrlString());
		assertEquals("/art/love.png", copy.getAlbumArtSource());
	}

	@Test
	public void aStreamLinkMakesAnOnlineStreamTrack() {
		AudioHandler handler = new AudioHandler();
		// A song whose link uses the rtsp scheme is parsed into a track marked ONLINE_STREAM. Its
		// link is kept exactly as given.
		new AudioPlaylistParser().parse("<data><songs><song><name>Live</name><link>rtsp://127.0.0.1/live</link></song></songs></data>", handler);
		assertEquals("rtsp://127.0.0.1/live", handler.playlist.get(0).getAudioUrlString());
		assertEquals(AudioTrack.DownloadState.ONLINE_STREAM, handler.playlist.get(0).downloadState);
	}
}
