/*
 * Drives an on-screen control overlay for a player that it reaches only through the
 * PlaybackControl interface. attach must come first: it stores the surface and overlay views,
 * binds the buttons and seek bar, takes touches on the overlay's parent, and prepares the fade
 * animation and the system UI listener. Taps toggle the controls. During active, non-cast playback
 * the controls fade out 3 seconds after being shown; then the action bar hides, and a second later
 * the system UI. A background thread posts progress updates every 500 ms while playing, and every
 * bar uses a fixed scale of 0 to 1000.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.DeviceUtil;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cast.CastHelper;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoController implements View.OnTouchListener {

	// log tag and resource ids...
	static String LOG_TAG = "VideoController";
	/**
	 * These ids are looked up inside the overlay view passed to attach; the two icons swap on the
	 * fullscreen button.
	 */
	private static int playPauseButtonId = R.id.play_pause_button;
	private static int fullscreenButtonId = R.id.fullscreen_button;
	private static int chromeContainerId = R.id.chrome_container;
	private static int seekBarId = R.id.mediacontroller_seekbar;
	private static int currentTimeId = R.id.current_time;
	private static int endTimeId = R.id.end_time;
	private static int fullscreenEnterIconRes = R.drawable.button_video_fullscreen_enter;
	private static int fullscreenExitIconRes = R.drawable.button_video_fullscreen_exit;

	// static fields...
	static int lastSystemUiFlags;

	// constructor...
	public VideoController(PlaybackControl player) {
		// Only stores the player; the views are bound later by attach.
		this.player = player;
	}

	// instance fields...
	PlaybackControl player;
	private ViewGroup touchParent = null;
	SurfaceView surfaceView = null;
	ViewGroup controllerView = null;
	private ViewGroup chromeContainer = null;
	private ImageButton playPauseButton = null;
	private View castInfoContainer = null;
	private ImageButton fullscreenButton = null;
	private View controlContainer = null;
	/**
	 * The square size in pixels of the play control box, read once per controller. controlSizeCast
	 * replaces it while the cast info is showing.
	 */
	private int controlSize = (int)TheChurchApp.getAppContext().getResources().getDimension(R.dimen.video_control_size);
	private int controlSizeCast = (int)TheChurchApp.getAppContext().getResources().getDimension(R.dimen.video_control_size_cast);
	private ProgressBar progressBar = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the controller, and
	 * ProgressUpdater posts its view updates through it.
	 */
	Handler mainHandler = new Handler();
	private Thread progressThread = null;
	private TextView endTimeView = null;
	TextView currentTimeView = null;
	private StringBuilder formatBuilder = null;
	private Formatter formatter = null;
	/**
	 * True while the user drags the seek bar. During that time updateProgress and
	 * isProgressUpdatable do not read the player position.
	 */
	boolean seeking = false;
	/**
	 * Cleared by setSeekBarEnabled(false) so that updateProgress stops writing the end time.
	 */
	private boolean durationEnabled = true;
	/**
	 * Delivers message 1 when the auto-hide delay expires; it holds the controller only weakly.
	 */
	private Handler timeoutHandler = new ControlsTimeoutHandler(this);
	private Handler hideHandler = new Handler();
	private Animation fadeAnimation = null;
	/**
	 * Tells toggleControls whether a tap should hide or show. It is set by show, hide and fadeOut.
	 */
	private boolean controlsVisible = true;
	private Runnable hideSystemUiTask = new HideSystemUiTask(this);

	// methods
	final String formatTime(int milliseconds) {
		final int ONE_SECOND = 1000;
		String ret = null;
		// For example, 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
		// 1:02:05. 65000 ms is shown as 01:05.
		int totalSeconds = milliseconds / ONE_SECOND;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The formatter appends into formatBuilder, so the builder is emptied first or the
		// previous text would remain in front. Both are created by bindViews.
		formatBuilder.setLength(0);
		if(hours > 0) {
			ret = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		}
		else {
			ret = formatter.format("%02d:%02d", minutes, seconds).toString();
		}

		return ret;
	}

	/**
	 * Finds all views used by this class and binds them to appropriate listeners.
	 */
	private void bindViews() {
		final View root = controllerView;

		// play/pause
		playPauseButton = (ImageButton) root.findViewById(playPauseButtonId);
		if(playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		}
		controlContainer = root.findViewById(R.id.video_control_container);

		// cast info
		castInfoContainer = root.findViewById(R.id.cast_info_container);
		// updateCastInfo reads the player, so attach needs a non-null player.
		updateCastInfo();

		// fullscreen
		fullscreenButton = (ImageButton) root.findViewById(fullscreenButtonId);
		// The fullscreen container is hidden when the device cannot toggle fullscreen or the
		// player is fullscreen-only.
		if(!DeviceUtil.supportsFullscreenToggle() || (player != null && player.isFullscreenOnly())) {
			ViewGroup container = (ViewGroup)root.findViewById(R.id.fullscreen_button_container);
			if(container != null) {
				container.setVisibility(View.GONE);
			}
		}
		// The click listener is attached only when the button itself is visible.
		if(fullscreenButton != null && fullscreenButton.getVisibility() == View.VISIBLE) {
			fullscreenButton.requestFocus();
			fullscreenButton.setOnClickListener(new FullscreenClickListener(this));
		}

		// seek
		chromeContainer = (ViewGroup)root.findViewById(chromeContainerId);
		progressBar = (ProgressBar) root.findViewById(seekBarId);
		if(progressBar != null) {
			// Only a SeekBar gets the drag listener; a plain ProgressBar just displays progress.
			if(progressBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) progressBar;
				seeker.setOnSeekBarChangeListener(new SeekBarListener(this));
			}
			// A fixed 1000-step scale, matched by updateProgress, updateBufferProgress and
			// SeekBarListener.
			progressBar.setMax(1000);
		}
		currentTimeView = (TextView) root.findViewById(currentTimeId);
		endTimeView = (TextView) root.findViewById(endTimeId);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
	}

	private void updateCastInfo() {
		ViewUtils.setText(castInfoContainer, R.id.cast_info_title, CastHelper.getCastUrl(), false);
		ViewUtils.setVisible(castInfoContainer, player.isCastActive());

		// While casting, the overlay gets the cast background and the gradient is hidden;
		// otherwise 0 clears the background and the gradient shows.
		controllerView.setBackgroundResource(player.isCastActive() ? R.color.cast_overlay : 0);

		ViewUtils.setVisible(controllerView.findViewById(R.id.chrome_gradient), !player.isCastActive());
	}

	/**
	 * Reads the current media position and updates the corresponding UI elements to reflect the updated values.
	 */
	final int updateProgress() {
		final long scaleMax = 1000;
		int position = 0;

		// While dragging, the player is not read and 0 is returned, so the bar keeps the dragged
		// position.
		if(player != null && !seeking) {
			position = player.saveCurrentPosition();
			int duration = player.getDuration();

			if(progressBar != null) {
				if(duration > 0) {
					// For example, position 30000 with duration 120000 gives 1000 × 30000 / 120000
					// = 250. The long scale keeps the product from overflowing int, and a duration
					// of zero or less leaves the bar unchanged.
					long pos = scaleMax * position / duration;
					progressBar.setProgress((int) pos);
				}
			}

			if(endTimeView != null && durationEnabled) {
				endTimeView.setText(formatTime(duration));
			}
			if(currentTimeView != null) {
				currentTimeView.setText(formatTime(position));
			}
		}

		return position;
	}

	/**
	 * Starts the progress update thread.
	 */
	private void startProgressThread() {
		if(progressThread != null && progressThread.isAlive()) {
			progressThread = null;
		}

		// Each call starts a new updater thread, and each thread stops itself once playback is no
		// longer active.
		progressThread = new Thread(new ProgressUpdater(this));
		progressThread.start();
	}

	/**
	 * Toggles play/pause on the player, if present.
	 */
	final void togglePlayPause() {
		if(player != null) {

			// pause
			if(player.isPlaying()) {
				// Pausing keeps the controls on screen and turns off resuming after rotation.
				player.pause();
				player.setShouldResumeOnRotate(false);
				showControls();
			}

			// play
			else {
				// Replaying a finished video restarts it from 0, except while casting, where no
				// seek is issued.
				if(player.isVideoFinished()) {
					player.setVideoFinished(false);
					if(!player.isCastActive()) {
						player.seekTo(0);
					}
				}
				player.setPlaybackSuspendedLocked(false);
				player.setPlaybackSuspended(false);
				player.setShouldResumeOnRotate(true);
				player.start();
				// The progress thread and the auto-hide timer only keep going during active
				// playback, so they are started after start().
				startProgressThread();
				scheduleAutoHide();
			}

			updatePlayButton();
			updateProgress();
		}
	}

	/**
	 * Toggles the visibility of the controls.
	 */
	private void toggleControls() {
		if(touchParent == null || controllerView == null || player == null) {
			return;
		}

		if(controlsVisible) {
			// A tap fades out in 250 ms rather than the 750 ms used by auto-hide. The fade's end
			// listener then hides the overlay, and the system UI hides one second later.
			fadeAnimation.setDuration(250);
			fadeOut();
			player.showActionBar(false);
			scheduleSystemUiHide();
		}
		else {
			showControls();
			scheduleAutoHide();
		}
	}

	/**
	 * Shows the overlay together with the player's action bar and system UI, without scheduling an
	 * auto-hide.
	 */
	final void showControls() {
		show();
		if(player != null) {
			player.showActionBar(true);
			player.showSystemUI(true);
		}
	}

	/**
	 * Creates an alpha animation used for fading out the controls.
	 */
	private void createFadeAnimation() {
		final long duration = 750;

		fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setInterpolator(new AccelerateInterpolator());
		fadeAnimation.setDuration(duration);
		// At the end of the fade, the listener makes the overlay invisible, or shows it again if
		// casting is active.
		fadeAnimation.setAnimationListener(new FadeAnimationListener(this));
	}

	/**
	 * Registers a listener for system UI changes for Honeycomb and up.
	 */
	@SuppressLint("NewApi")
	private void registerSystemUiListener() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			surfaceView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
		}
	}

	/**
	 * Playing and not flagged as finished. This condition keeps ProgressUpdater looping and allows
	 * auto-hide.
	 */
	final boolean isActivelyPlaying() {
		return player != null && player.isPlaying() && !player.isVideoFinished();
	}

	/**
	 * Finished and stopped. This drives the reload icon and hides the chrome.
	 */
	private boolean isVideoEnded() {
		return player != null && !player.isPlaying() && player.isVideoFinished();
	}

	/**
	 * Brings the overlay in line with the player state. It also starts another progress thread,
	 * which ends at once unless playback is active.
	 */
	public void refresh() {
		updateFitsSystemWindows();
		updateProgress();
		updateBufferProgress();
		startProgressThread();
		updatePlayButton();

		updateFullscreenButton();
	}

	/**
	 * Must run before show, hide, fadeOut or touch toggling do anything, because they require
	 * touchParent and controllerView. The views are bound first so the later steps can use them.
	 */
	public void attach(SurfaceView surfaceView, ViewGroup controllerView) {
		this.surfaceView = surfaceView;
		this.controllerView = controllerView;
		bindViews();

		// Touches are taken on the overlay's parent, so a tap can bring back a hidden overlay.
		// Without a parent, taps never toggle the controls.
		touchParent = (ViewGroup)controllerView.getParent();
		if(touchParent != null) {
			touchParent.setOnTouchListener(this);
		}

		// A duration of 0 or less disables seeking and stops the end time from being written.
		if(player.getDuration() <= 0) {
			setSeekBarEnabled(false);
		}

		createFadeAnimation();
		registerSystemUiListener();
	}

	public void setSeekBarEnabled(boolean value) {
		if(progressBar != null) {
			this.durationEnabled = value;

			// Disabling swaps the thumb for a transparent drawable so no handle shows. The cast on
			// the next line requires the bar to be a SeekBar.
			Drawable dr = value ? TheChurchApp.getAppContext().getResources().getDrawable(R.drawable.scrubber_control_selector_holo) : new ColorDrawable(Color.TRANSPARENT);
			((SeekBar) progressBar).setThumb(dr);
			progressBar.setEnabled(value);
		}

	}

	/**
	 * Sets the flag only on Jelly Bean and later when the player uses a fullscreen layout, and
	 * never clears it.
	 */
	public void updateFitsSystemWindows() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && chromeContainer != null && player != null && player.isFullscreenLayout()) {
			chromeContainer.setFitsSystemWindows(true);
		}
	}

	public void updatePlayButton() {
		if(controllerView != null && playPauseButton != null && player != null) {
			// The control box uses controlSizeCast while the cast info is not GONE. The width
			// check skips setting layout params when the size already matches.
			int size = castInfoContainer.getVisibility() != View.GONE ? controlSizeCast : controlSize;
			if(controlContainer.getWidth() != size) {
				ViewGroup.LayoutParams lp = controlContainer.getLayoutParams();
				lp.height = size;
				lp.width = size;
				controlContainer.setLayoutParams(lp);
			}

			// loading/spinner
			boolean isLoading = player.isVideoLoading() || player.isVideoBuffering();
			ViewUtils.setVisible(playPauseButton, !isLoading);
			ViewUtils.setVisible(controlContainer.findViewById(R.id.spinner), isLoading);
			ViewUtils.setVisible(chromeContainer, !player.isVideoLoading() && !isVideoEnded());

			// The order matters: active playback shows pause, an ended video shows reload, and any
			// other non-playing state shows play. A video that is playing but flagged finished
			// matches none of these and keeps its current icon.
			if(isActivelyPlaying()) {
				playPauseButton.setBackgroundResource(R.drawable.button_video_pause);
			}
			else if(isVideoEnded()) {
				playPauseButton.setBackgroundResource(R.drawable.button_video_reload);
			}
			else if(!player.isPlaying()) {
				playPauseButton.setBackgroundResource(R.drawable.button_video_play);
			}
		}
	}

	public void updateFullscreenButton() {
		if(controllerView != null && fullscreenButton != null && player != null) {
			// The icon offers the opposite action: exit while fullscreen is dispatched, enter
			// otherwise.
			if(player.isFullscreenDispatched()) {
				fullscreenButton.setImageResource(fullscreenExitIconRes);
			} else {
				fullscreenButton.setImageResource(fullscreenEnterIconRes);
			}
		}
	}

	public void updateBufferProgress() {
		if(player != null) {
			int pc = player.getBufferPercentage();
			// A 0 to 100 percentage is scaled to the 1000-step bar; for example, 45 becomes 450.
			progressBar.setSecondaryProgress(pc * 10);
		}
	}

	/**
	 * Cancels any pending fade or timeout so a queued auto-hide cannot hide the controls just
	 * shown. It does not schedule a new one.
	 */
	public void show() {
		if(touchParent != null && controllerView != null) {
			controlsVisible = true;
			cancelPendingHide();
			updateCastInfo();
			controllerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides at once with GONE, unlike fadeOut, whose end listener leaves the overlay INVISIBLE.
	 */
	public void hide() {
		if(touchParent != null && controllerView != null) {
			controlsVisible = false;
			cancelPendingHide();
			controllerView.setVisibility(View.GONE);
		}
	}

	/**
	 * controlsVisible becomes false as soon as the fade starts, so a tap during the fade shows the
	 * controls again.
	 */
	public void fadeOut() {
		if(touchParent != null && controllerView != null) {
			controlsVisible = false;
			cancelPendingHide();
			controllerView.startAnimation(fadeAnimation);
		}
	}

	/**
	 * Any earlier pending hide is cancelled first, so timers never stack. Only active, non-cast
	 * playback is hidden, 3000 ms after the call.
	 */
	public void scheduleAutoHide() {
		cancelPendingHide();
		if(timeoutHandler != null && isActivelyPlaying() && !player.isCastActive()) {
			Message message = timeoutHandler.obtainMessage(1);
			timeoutHandler.sendMessageDelayed(message, 3000);
		}
	}

	/**
	 * Stops a running fade, drops a queued timeout message and removes a pending system UI hide.
	 * fadeAnimation is null until attach creates it.
	 */
	public void cancelPendingHide() {
		if(fadeAnimation != null) {
			fadeAnimation.cancel();
			fadeAnimation.reset();
		}
		timeoutHandler.removeMessages(1);
		hideHandler.removeCallbacks(hideSystemUiTask);
	}

	/**
	 * Restarts the one-second delay, so repeated calls keep only the latest one.
	 */
	public void scheduleSystemUiHide() {
		hideHandler.removeCallbacks(hideSystemUiTask);
		hideHandler.postDelayed(hideSystemUiTask, 1000);
	}

	/**
	 * The same condition that updateProgress checks before reading the player.
	 */
	public boolean isProgressUpdatable() {
		return player != null && !seeking;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN toggles, and the event is consumed only then. Touches during an error,
		// while loading or while casting pass through untouched.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(player != null && !player.isErrorActive() && !player.isVideoLoading() && !player.isCastActive()) {
				toggleControls();
				return true;
			}
		}

		return false;
	}

	// inner classes...

	private static class ControlsTimeoutHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep the controller alive. A cleared
		 * reference turns the message into a no-op.
		 */
		private final WeakReference<VideoController> controllerRef;

		ControlsTimeoutHandler(VideoController controller) {
			this.controllerRef = new WeakReference<VideoController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			final VideoController controller = controllerRef.get();

			if(controller != null && controller.player != null) {
				if(msg.what == 1) {
					// Auto-hide sets the 750 ms fade again, replacing the 250 ms duration left by
					// a tap.
					controller.fadeAnimation.setDuration(750);
					controller.fadeOut();
					controller.player.showActionBar(false);
					controller.scheduleSystemUiHide();
				}
			}
		}
	}

	/**
	 * Everything the controller needs from the player. Positions and durations are treated as
	 * milliseconds by formatTime, and the buffer value as a 0 to 100 percentage.
	 */
	public static interface PlaybackControl {
		public void start();
		public void pause();
		public int getDuration();
		public int saveCurrentPosition();
		public void seekTo(int position);
		public boolean isPlaying();
		public boolean isFullscreenLayout();
		public boolean isFullscreenOnly();
		public boolean isFullscreenDispatched();
		public void dispatchFullscreen(boolean enable);
		public boolean isVideoLoading();
		public boolean isVideoBuffering();
		public boolean isVideoFinished();
		public void setVideoFinished(boolean finished);
		public boolean isErrorActive();
		public void setPlaybackSuspended(boolean suspend);
		public void setPlaybackSuspendedLocked(boolean locked);
		public int getBufferPercentage();
		public void setShouldResumeOnRotate(boolean value);
		public boolean isCastActive();
		public void showSystemUI(boolean visible);
		public void showActionBar(boolean show);
	}
}
