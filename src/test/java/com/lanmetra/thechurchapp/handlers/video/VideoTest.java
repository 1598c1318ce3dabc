/*
 * Plays videos end to end in Robolectric: a deep link launches the app, which starts
 * VideoActivity, whose VideoFragment holds the VideoHandler that owns the media player. A local
 * MediaServer serves the clips, and the tests drive the controller, seek bar, pause and resume,
 * the error screen, play tracking, the share menu and an Intent parcel round trip. AppHost.settle
 * and settleUntil let queued and background work run before each check.
 */
package com.lanmetra.thechurchapp.handlers.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.MediaServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.api.PlayTrackingService;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.SharingData;

import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSeekBar;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own server, and
	 * close shuts it after that test.
	 */
	private final MediaServer server;

	public VideoTest() throws Exception {
		server = new MediaServer();
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	/** Starts the app with the video link; returns the video screen it opens. */
	public static Activity play(String url) {
		// The URL is encoded so its own slashes and query survive as the single link parameter of
		// the deep link.
		Activity start = AppHost.launch("lanmetra://video?link=" + Uri.encode(url));
		Intent next = AppHost.nextStarted(start);
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		return AppHost.start(next);
	}

	public static VideoHandler handler(Activity activity) {
		// The fragment is looked up in android.R.id.content, so this only works once the activity
		// has added it there.
		return ((VideoFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content)).getHandler();
	}

	/** Waits until the video plays and shows its first frame. */
	public static VideoHandler playing(Activity video) {
		assertTrue(AppHost.settleUntil(() -> handler(video).isPlaying()));
		// The extra 100 ms lets the first frame come in after playback has begun.
		AppHost.settle(100);
		return handler(video);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void playsWithItsControls() {
		Activity video = play(server.serve("/clip.mp4", "video/mp4"));
		VideoHandler handler = playing(video);
		View controller = video.findViewById(R.id.video_controller);
		// Playback alone leaves the controller hidden; only a touch on the frame brings it up.
		assertFalse(controller.isShown());

		touch(video.findViewById(R.id.video_frame));
		assertTrue(controller.isShown());
		assertEquals("01:00", text(video, R.id.end_time));

		video.findViewById(R.id.play_pause_button).performClick();
		assertFalse(handler.isPlaying());
		SeekBar bar = (SeekBar) video.findViewById(R.id.mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener seeker = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
		seeker.onStartTrackingTouch(bar);
		// 500 lands on 30000 ms, half of the 01:00 length, so the bar spans 1000 steps over the
		// clip.
		seeker.onProgressChanged(bar, 500, true);
		seeker.onStopTrackingTouch(bar);
		AppHost.settle(50);
		assertEquals(30000, handler.mediaPlayer.getCurrentPosition());

		video.findViewById(R.id.play_pause_button).performClick();
		assertTrue(handler.isPlaying());
		assertEquals("00:30", text(video, R.id.current_time));
		// With playback running, four idle seconds on the main looper are enough for the
		// controller to hide itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(controller.isShown());
		// The thumb touched and let go without a drag stays where playback is.
		seeker.onStartTrackingTouch(bar);
		seeker.onStopTrackingTouch(bar);
		AppHost.settle(50);
		// Playback ran through the four idle seconds from 30000 ms, so a position of at least
		// 33000 ms, a second of slack below 34000, shows the thumb did not jump back; the message
		// carries the actual position.
		assertTrue(String.valueOf(handler.mediaPlayer.getCurrentPosition()), handler.mediaPlayer.getCurrentPosition() >= 33000);
		touch(video.findViewById(R.id.video_frame));
		assertTrue(controller.isShown());
	}

	@Test
	public void aScreenLeftWhileTheVideoLoadsStaysPausedUntilPlay() {
		Activity video = play(server.serve("/clip.mp4?delay=1000", "video/mp4"));
		VideoHandler handler = handler(video);
		// Pausing before the delayed clip is prepared means preparation finishes while the screen
		// is away, and playback must not start on its own then.
		new Instrumentation().callActivityOnPause(video);
		assertTrue(AppHost.settleUntil(handler::isPrepared));
		AppHost.settle(100);
		assertFalse(handler.isPlaying());

		new Instrumentation().callActivityOnResume(video);
		// Resuming does not start playback either; the controller has to be shown and play
		// pressed.
		AppHost.settle(100);
		touch(video.findViewById(R.id.video_frame));
		video.findViewById(R.id.play_pause_button).performClick();
		assertTrue(handler.isPlaying());
	}

	@Test
	public void playsTheBundledFile() {
		VideoHandler handler = playing(play("file:///android_asset/welcome.mp4"));
		assertEquals(60000, handler.getDuration());
	}

	@Test
	public void failedUrlShowsTryAgainWhichRetries() {
		// The URL is handed out before anything is served there, so the first load fails and the
		// error view appears.
		Activity video = play(server.url("/later.mp4"));
		View tryAgain = video.findViewById(R.id.error_try_again);
		assertTrue(tryAgain.isShown());

		// Serving the path now lets the retry succeed, after which the error view hides.
		server.serve("/later.mp4", "video/mp4");
		video.findViewById(R.id.try_again_button).performClick();
		assertTrue(AppHost.settleUntil(() -> handler(video).isPlaying()));
		assertFalse(tryAgain.isShown());
	}

	@Test
	public void reportsPlaysToTheTrackingService() throws Exception {
		PlayTrackingService service = new PlayTrackingService();
		// The playTrackingUrl preference points reports at the local tracking service, and the
		// finally block stops that service whatever the outcome.
		TheChurchApp.getPreferences().edit().putString("playTrackingUrl", service.url()).commit();
		try {
			Activity video = play(server.serve("/tracked.mp4", "video/mp4"));
			playing(video);
			touch(video.findViewById(R.id.video_frame));
			video.findViewById(R.id.play_pause_button).performClick();
			assertTrue(AppHost.settleUntil(() -> service.reports().toString().contains("event=pause")));
			String reports = service.reports().toString();
			// Besides the pause, the reports include a position event at 0 and the clip URL,
			// percent-encoded as a query value.
			assertTrue(reports, reports.contains("event=position&position=0"));
			assertTrue(reports, reports.contains("url=" + Uri.encode(server.url("/tracked.mp4"))));
		} finally {
			service.stop();
		}
	}

	@Test
	public void handlerComesThroughTheIntentWhole() throws Exception {
		ImageSet images = new ImageSet();
		images.addItem(new URL("http://127.0.0.1/poster.png"), 640, null);
		SharingData sharing = new SharingData();
		sharing.setBody("Watch this");
		sharing.setUrl("http://127.0.0.1/page");
		VideoHandler handler = new VideoHandler.VideoHandlerBuilder(new URL(server.url("/whole.mp4")))
				.setTitle("Sunday").setCastTitle("Sunday service").setCastSubtitle("Morning")
				.setCastImages(images).setSharingData(sharing).build(null);
		handler.playTrackingData = new PlayTrackingData(handler);

		Intent intent = handler.getIntent(TheChurchApp.getAppContext());
		Parcel parcel = Parcel.obtain();
		// Writing the Intent to a Parcel and reading it back copies the handler the way passing it
		// between activities would, rather than by reference.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent passed = Intent.CREATOR.createFromParcel(parcel);
		// The extras need a class loader that knows VideoHandler to rebuild it from the parcel.
		passed.setExtrasClassLoader(VideoHandler.class.getClassLoader());
		VideoHandler copy = (VideoHandler) passed.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		assertEquals("Sunday", copy.getTitle());
		assertEquals("Sunday service", copy.castTitle);
		assertEquals("Morning", copy.castSubtitle);
		assertEquals(images.toJson(), copy.castImages.toJson());
		// Tracking and sharing data are compared through their JSON forms, so every field that
		// reaches JSON has to survive the round trip.
		assertEquals(handler.playTrackingData.toJson(), copy.playTrackingData.toJson());
		assertEquals(SharingData.toJson(sharing), SharingData.toJson(copy.getSharingData()));
	}

	@Test
	public void sharesFromTheMenu() throws Exception {
		SharingData sharing = new SharingData();
		sharing.setBody("Watch this");
		VideoHandler handler = new VideoHandler.VideoHandlerBuilder(new URL(server.serve("/shared.mp4", "video/mp4"))).setSharingData(sharing).build(null);
		Activity video = AppHost.start(handler.getIntent(TheChurchApp.getAppContext()));

		// performIdentifierAction returns true only when a share item exists in the options menu
		// and its action was performed.
		assertTrue(shadowOf(video).getOptionsMenu().performIdentifierAction(R.id.menu_share, 0));
		Intent chooser = AppHost.nextStarted(video);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Watch this", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
