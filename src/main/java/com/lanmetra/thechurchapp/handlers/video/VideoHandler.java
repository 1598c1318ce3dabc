/*
 * Plays one video, either locally through a MediaPlayer drawn on a SurfaceView or remotely through
 * CastHelper, and keeps the player views, controller, poster and try-again panel in step with that
 * playback. VideoHandlerBuilder records whether casting is active and calls prepareReusableVideo.
 * That method binds the activity's views and registers a cast listener. When a load is pending, it
 * also hooks the surface callbacks, so surfaceCreated loads the data source and prepareAsync ends
 * in onPrepared. The static onPause, onResume, onTabActive and onDestroy hooks work through a
 * VideoHandlerHost, and use sharedInstance to carry one handler into the fullscreen activity and
 * back. Flags such as isVideoLoading, isVideoPrepared, isPlaybackSuspended and savedPosition are
 * shared by all these paths, and playVideo must raise isVideoLoading before the surface appears
 * for a local load to begin.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.DeviceUtil;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cast.CastCallbacks;
import com.lanmetra.util.cast.CastHelper;
import com.lanmetra.util.cast.CastListener;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.net.URL;
import java.util.Timer;

/**
 * One object serves as listener for its own MediaPlayer events, as the SurfaceHolder callback, as
 * the cast callback target and as the PlaybackControl that VideoController is built with, so every
 * playback state change passes through the fields below.
 */
public class VideoHandler extends NavigationHandler implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoController.PlaybackControl, CastCallbacks {

	private static final String TAG = "VideoHandler";
	public static final String VIDEO = "video";

	// error count at which playback gives up
	private static final int MAX_ERROR_COUNT = 2;

	/**
	 * Set by dispatchFullscreen(true) so that onResume in the fullscreen activity's host can adopt
	 * this same handler. It is cleared in onResume when a handler comes back from fullscreen.
	 */
	private static VideoHandler sharedInstance;

	/**
	 * Chooses the remote route over the local one in start, pause, seekTo, getDuration, isPrepared
	 * and the surface callbacks. It is set by the builder and by onCastEnabled.
	 */
	protected boolean castActive = false;
	protected CastListener castConsumer = null;
	/**
	 * Built once by getCastMediaMetadata and then reused, so castTitle, castSubtitle or castImages
	 * changed after the first cast do not reach it.
	 */
	protected MediaMetadata castMediaMetadata = null;

	protected String castTitle = null;
	protected String castSubtitle = null;
	protected ImageSet castImages;

	/**
	 * The screen whose views were last bound. setupViews and onResume replace it, and several
	 * methods cast it to Activity without checking.
	 */
	protected Context context = null;

	protected boolean isFullscreenOnly = false;

	protected PlayTrackingData playTrackingData = null;

	/**
	 * A view id that showPoster looks up in the activity. Only the builder sets it.
	 */
	protected int posterImageId = 0;

	protected String sapId = null;

	protected SharingData sharingData = null;

	protected BaseFragment fragment = null;

	public static final int ID_VIDEO_CONTAINER = R.id.video_container;

	private static final int ID_VIDEO_FRAME = R.id.video_frame,
			ID_VIDEO_SURFACE = R.id.video_surface,
			ID_VIDEO_CONTROLLER = R.id.video_controller,
			ID_SPINNER = R.id.video_spinner,
			ID_TRY_AGAIN = R.id.error_try_again,
			ID_PLAY_VIDEO_BUTTON = R.id.video_play;

	private RelativeLayout videoContainer = null;
	private ViewGroup videoControlsView = null;
	private ViewGroup videoFrame = null;
	private ViewGroup surfaceContainer = null;
	private SurfaceView surfaceView = null;
	private ProgressBar spinner = null;
	private LinearLayout tryAgainLayout = null;

	public VideoController videoController = null;
	public MediaPlayer mediaPlayer = null;

	/**
	 * Updated by onBufferingUpdate, and forced to 100 for asset sources, which never report
	 * buffering.
	 */
	private int bufferedPercentage = 0;
	private int errorCount = 0;

	/**
	 * In cast mode, this flag stands in for isVideoPrepared. playVideo and onCastEnabled raise it,
	 * and prepareForReuse clears it.
	 */
	private boolean isCastPrepared = false;
	private boolean isVideoFinished = false;
	private boolean isVideoPrepared = false;
	private boolean isVideoBuffering = false;
	private boolean isVideoLoading = false;
	/**
	 * While set, onPrepared does not auto-start and surfaceChanged does not resume. The locked
	 * flag keeps a suspension in place through allowAutoResume(true) and onResume until playVideo
	 * clears both.
	 */
	private boolean isPlaybackSuspended = false;
	private boolean isPlaybackSuspendedLocked = false;

	/**
	 * isFullscreenDispatched records that this handler has been sent to the fullscreen activity.
	 * isFullscreenLayout is derived in updateFullscreenState from the container's height.
	 */
	private boolean isFullscreenDispatched = false;
	private boolean isFullscreenLayout = false;

	/**
	 * Transient markers for the switch between the inline screen and the fullscreen screen.
	 * onResume clears both once the new screen is up.
	 */
	private boolean isGoingFullscreen = false;
	private boolean isExitingFullscreen = false;
	/**
	 * When false, surfaceChanged shows the controls instead of restarting a prepared video after
	 * rotation.
	 */
	private boolean shouldResumeOnRotate = true;
    /**
     * True while the try-again panel is up. onPrepared ignores late results during that time, and
     * prepareReusableVideo shows the panel again.
     */
    private boolean errorActive = false;
	/**
	 * Asks onPrepared to start playback. In cast mode, it also tells onCastPlaybackStateUpdated
	 * whether to keep playing after a load.
	 */
	private boolean startAfterPrepared = false;

	/**
	 * The last position captured by saveCurrentPosition. It is the seek target in onPrepared and
	 * the start offset for castVideo, and prepareForReuse keeps it, so a reload resumes at the
	 * same spot.
	 */
	private int savedPosition = 0;

	// analytics timer
	private Timer analyticsTimer = null;

	/**
	 * Tags the handler as the PlayVideo type so the navigation code treats it as such.
	 */
	public VideoHandler() {
		type = HandlerType.PlayVideo;
	}

	/**
	 * Unregisters and drops the listener, so the next prepareReusableVideo registers a fresh one.
	 */
	private void destroyCastConsumer() {
		if (castConsumer != null) {
			CastHelper.removeListener(castConsumer);
			castConsumer = null;
		}
	}

	/**
	 * Reset then release, then null. Nulling makes loadVideoDataSource create a new player, and
	 * makes local isPrepared() false.
	 */
	private void destroyMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Hides the controller before dropping it. initializeVideoController then builds a new one
	 * attached to the current views.
	 */
	private void destroyVideoController() {
		if (videoController != null) {
			videoController.hide();
			videoController = null;
		}
	}

	/**
	 * Sizes the surface buffer in three steps. It starts from the player's video dimensions. If
	 * both are unknown, it falls back to the display width and a 16:9 height. It then scales to
	 * the container's parent when that parent has a positive pixel width, and to the screen
	 * otherwise.
	 */
	@SuppressWarnings("deprecation")
	private void fitSurfaceInParent(SurfaceView view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (mediaPlayer != null) {
			params.width = mediaPlayer.getVideoWidth();
			params.height = mediaPlayer.getVideoHeight();
		}

		if (params.width <= 0 && params.height <= 0 && context != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			params.width = windowManager.getDefaultDisplay().getWidth();
			// 0.5625 is 9/16. For example, a 1080-pixel display gives 1080 × 0.5625 = 607.5, which
			// the int cast turns into 607.
			params.height = (int) (params.width * 0.5625f);
		}

		Log.d(TAG, "UNSCALED_VIDEO_SIZE: width=" + params.width + " height=" + params.height);

		// MATCH_PARENT and WRAP_CONTENT are negative constants, so only a parent with a fixed
		// pixel width is scaled against. Every other case falls through to fitToScreen.
		if (videoContainer != null && videoContainer.getParent() != null && ((ViewGroup) videoContainer.getParent()).getLayoutParams().width > 0) {
			params = ViewUtils.fitToParent((ViewGroup) videoContainer.getParent(), params);
			Log.d(TAG, "SCALED_VIDEO_SIZE_TO_PARENT_CONTAINER: width=" + params.width + " height=" + params.height);
		}
		else
		{
			params = ViewUtils.fitToScreen(params);
			Log.d(TAG, "SCALED_VIDEO_SIZE_FULLSCREEN: width=" + params.width + " height=" + params.height);
		}

		// Only the surface buffer size is fixed here. The view's own layout is left to its parent.
		view.getHolder().setFixedSize(params.width, params.height);
	}

	/**
	 * The embedded tracking data is a new PlayTrackingData for this handler, not the
	 * playTrackingData field.
	 */
	private MediaMetadata getCastMediaMetadata() {
		if (castMediaMetadata == null) {
			// media preview metadata, buffered stream
			castMediaMetadata = CastHelper.buildMediaMetadata(
					MediaMetadata.MEDIA_TYPE_MOVIE,
					castTitle,
					castSubtitle,
					castImages,
					new PlayTrackingData(this),
					sharingData
			);
		}
		return castMediaMetadata;
	}

	public static TCAShareActionProvider.ShareActionListener getOnPreparedShareMenuListener(VideoHandler handler) {
		return new ShareMenuListener(handler);
	}

	public static VideoHandler getSharedInstance() {
		return sharedInstance;
	}

	/**
	 * Creates and attaches the controller once. While the video is playing or casting,
	 * showAllUI(castActive) hides the chrome for local playback but shows it for cast. While idle,
	 * it shows everything and schedules an auto-hide.
	 */
	private void initializeVideoController() {
		if (videoController == null) {
			videoController = new VideoController(this);
			videoController.attach(surfaceView, videoControlsView);
		}

		if (isPlaying() || castActive) {
			showAllUI(castActive);
		} else {
			showAllUI(true);
            videoController.scheduleAutoHide();
		}

		videoController.refresh();
	}

	/**
	 * True when the cast session is playing, or about to play, this handler's feed URL.
	 */
	private boolean isMediaCastActive() {
		return feedUri != null && CastHelper.isCastingUrlOrPending(feedUri.toString(), true);
	}

	/**
	 * Called from surfaceCreated with casting off and the player unprepared. start() therefore
	 * finds isVideoLoading clear and calls prepareAsync, and the work continues in onPrepared. The
	 * method returns true for any non-blank URL, even when setup threw and the error panel was
	 * shown instead.
	 */
	private boolean loadVideoDataSource(SurfaceHolder holder) {
		boolean result = false;

		if (feedUri != null && feedUri.toString().trim().length() != 0) {
			spinner.setVisibility(View.VISIBLE);

			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}

			try {
				mediaPlayer.setDisplay(holder);

				// Special asset handling
				if (UrlUtils.isAssetUrl(feedUri.toString())) {
					// Asset data is on the device, so buffering is reported as complete up front.
					bufferedPercentage = 100;
					String assetPath = UrlUtils.toAssetPath(feedUri.getPath().replaceFirst("^\\/",""));  // assets path cannot have a leading slash
					AssetFileDescriptor fd = UrlUtils.openAsset(context, assetPath);
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
				} else {
					mediaPlayer.setDataSource(context, feedUri);
				}

				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnInfoListener(this);
				// Routes audio through the media volume stream.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);

				start();

				// lazy init our tracking data
				if (this.playTrackingData == null) {
					this.playTrackingData = new PlayTrackingData(this);
				}
			} catch (Exception e) {
				showVideoError(true);
				e.printStackTrace();
			}

			result = true;
		} else {
			Log.d(TAG, "There is no video url to play");
			ContextUtils.showNoVideoMessage(context);
		}

		return result;
	}

	/**
	 * Tears the handler down only when its stored activity is finishing. A destroy for a
	 * configuration change therefore keeps the player and the host's reference.
	 */
	public static void onDestroy(VideoHandlerHost host, Context context)
	{
		VideoHandler handler = host.getHandler();
		if(handler!=null && handler.context!=null && ((Activity)handler.context).isFinishing())
		{
			handler.destroyVideo();
			host.setHandler(null);
		}
	}

	/**
	 * Re-allows auto-resume. That clears the suspension only when it is not locked and the window
	 * has focus.
	 */
	public static void onDestroyView(VideoHandlerHost host, Context context)
	{
		VideoHandler handler = host.getHandler();
		if (handler != null)
			handler.allowAutoResume(true);
	}

	/**
	 * Steps run in this order. The cast listener is removed (onResume re-adds it). A finishing
	 * fullscreen activity is turned into the exiting state. Auto-resume is suspended. Local
	 * playback is paused, which saves the position. Once prepared, the container is emptied so the
	 * frame can be moved into another container.
	 */
	public static void onPause(VideoHandlerHost host, Context context)
	{
		VideoHandler handler = host.getHandler();
		if(handler!=null)
		{
			if (handler.castConsumer != null) {
				CastHelper.removeListener(handler.castConsumer);
			}

			// A fullscreen screen that is finishing is returning to the inline view, so onResume
			// on the inline screen sees the exit and lifts the suspension.
			if (((Activity)context).isFinishing() && handler.isFullscreenDispatched()) {
				handler.isFullscreenDispatched = false;
				handler.setExitingFullscreen(true);
			}

			// Shuffling from main view to dispatch full screen
			if (handler.isGoingFullscreen()) {
                handler.showPoster(false);
            }

			handler.allowAutoResume(false);

			// Cast playback keeps running while the screen is in the background.
			if (!handler.castActive) {
				handler.pause();
			}

			if (handler.isPrepared()) {
				handler.emptyVideoContainer();
			}
		}
	}

	/**
	 * In the fullscreen host, a handler that is going fullscreen is adopted from sharedInstance.
	 * Back on the inline host, an exiting handler clears sharedInstance. Either way, the handler
	 * then re-registers its cast listener, takes the new context and calls onCastEnabled, which
	 * rebuilds the views through prepareReusableVideo.
	 */
	public static void onResume(VideoHandlerHost host, Context context) {
		VideoHandler handler = host.getHandler();
		if (null != sharedInstance && sharedInstance.isGoingFullscreen()) {
			host.setHandler(sharedInstance);
			handler = sharedInstance;

			if (!handler.isPlaybackSuspendedLocked()) {
				handler.setPlaybackSuspended(false);
			}
		} else if (null != handler && handler.isExitingFullscreen() && !handler.isPlaybackSuspendedLocked()) {
            handler.setPlaybackSuspended(false);
			sharedInstance = null;
        }

		if (handler != null) {
			if (handler.castConsumer != null) {
				CastHelper.addListener(handler.castConsumer);
			}

			handler.context = context;
			handler.onCastEnabled(CastHelper.isCastActive());
			handler.setGoingFullscreen(false);
			handler.setExitingFullscreen(false);
		}
	}

	/**
	 * Becoming active is handled exactly as onResume. Becoming inactive mirrors onPause, but
	 * pausing and swapping the surface for the play button happen only when nothing is casting.
	 */
	public static void onTabActive(boolean isTabActive, VideoHandlerHost host, Context context) {
		if (isTabActive) {
			onResume(host, context);
		} else {
			VideoHandler handler = host.getHandler();
			if (handler != null) {
				if (handler.castConsumer != null) {
					CastHelper.removeListener(handler.castConsumer);
				}

				handler.allowAutoResume(false);

				if (!CastHelper.isCastActive()) {
					handler.pause();

					if (handler.isPrepared() || handler.isVideoLoading()) {
                        handler.showPoster(false);
                    }

					handler.revealVideoPlayer(false);
				}
			}
		}
	}

	private void showVideoUI(boolean show) {
		if (videoController != null) {
			if (show) {
				videoController.show();
			} else {
				videoController.hide();
			}
		}
	}

	/**
	 * Cancels any running timer first, so only one is active. The task runs at once and then every
	 * 300000 ms, which is five minutes, on the Timer's background thread.
	 */
	private void startAnalytics() {
		Log.d(TAG, "startAnalytics()");

		if (analyticsTimer != null) {
			analyticsTimer.cancel();
		}

		analyticsTimer = new Timer();

		analyticsTimer.schedule(new TrackingTimerTask(this), 0, 300000);
	}

	private void stopAnalytics() {
		Log.d(TAG, "stopAnalytics()");

		if (analyticsTimer != null) {
			analyticsTimer.cancel();
			analyticsTimer = null;
		}
	}

	/**
	 * A parent height of MATCH_PARENT counts as the fullscreen layout and asks a
	 * FullscreenFragmentActivity to enter fullscreen. Any other height exits fullscreen, and on
	 * API 16 and later it also resets the chrome container's system-window fitting and padding to
	 * zero.
	 */
	private void updateFullscreenState() {
		if (videoContainer != null) {
			View container = (View) videoContainer.getParent();
	        if (container.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
				isFullscreenLayout = true;

				if (context instanceof FullscreenFragmentActivity) {
					((FullscreenFragmentActivity) context).enterFullscreen();
				}
			} else {
	            isFullscreenLayout = false;

				if (context != null && context instanceof FullscreenFragmentActivity) {
					((FullscreenFragmentActivity) context).exitFullscreen();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					View controls = videoControlsView.findViewById(R.id.chrome_container);
					controls.setFitsSystemWindows(false);
					controls.setPadding(0, 0, 0, 0);
				}
	        }
		}

		if (videoController != null) {
			videoController.updateFitsSystemWindows();
		}
	}

	/**
	 * Disabling auto-resume when playback is already suspended sets the lock. Example: two pauses
	 * in a row leave it locked, so a later allowAutoResume(true) or onResume keeps playback
	 * suspended until playVideo clears both flags.
	 */
	public void allowAutoResume(boolean isAutoResumeAllowed) {
		if (isAutoResumeAllowed) {
			if (!isPlaybackSuspendedLocked() && ((Activity) context).hasWindowFocus()) {
				setPlaybackSuspended(false);
			}
		} else {
            if (isPlaybackSuspended()) {
                setPlaybackSuspendedLocked(true);
            } else {
				setPlaybackSuspended(true);
			}
		}
	}

	/**
	 * Only a playing video can be paused. Otherwise pause just saves the position.
	 */
	public boolean canPause() {
		return isPlaying();
	}

	/**
	 * Sends the feed URL with the cached metadata, starting at savedPosition.
	 */
	public void castVideo() {
		CastHelper.castMedia(feedUri.toString(), getCastMediaMetadata(), true, savedPosition);
	}

	public void destroyVideo() {
		destroyCastConsumer();
		destroyVideoController();
		destroyMediaPlayer();
		emptyVideoContainer();
	}

	/**
	 * Local playback is paused first, so its position is saved. Going fullscreen publishes this
	 * handler as sharedInstance and navigates to it. Leaving fullscreen finishes the
	 * FullscreenFragmentActivity, and its onPause and onResume hooks complete the hand-back.
	 */
	@Override
	public void dispatchFullscreen(boolean isFullscreen) {
		isFullscreenDispatched = isFullscreen;
		if (!castActive) {
            pause();
        }

		if (isFullscreenDispatched) {
			isGoingFullscreen = true;
			sharedInstance = this;
			sharedInstance.navigate(context);
		} else {
			isExitingFullscreen = true;
			((FullscreenFragmentActivity) context).finish();
		}

		if (videoController != null) {
			videoController.refresh();
		}
	}

	/**
	 * Detaches the shared frame, so reuseVideoFrame can place it in another container.
	 */
	public void emptyVideoContainer() {
		if (videoContainer != null) {
			videoContainer.removeAllViews();
		}
	}

	@Override
	public int getBufferPercentage() {
		return bufferedPercentage;
	}

	/**
	 * Returns the value saved last, not a live reading. For that reason, pause saves the position
	 * before it reports the pause event.
	 */
	public int getCurrentPosition() {
		return savedPosition;
	}

	/**
	 * Returns -1 when neither route has media, and seekTo treats that as "cannot seek".
	 */
	@Override
	public int getDuration() {
		int result = -1;
		if (castActive) {
			result = CastHelper.getDuration();
		} else if (mediaPlayer != null) {
			result = mediaPlayer.getDuration();
		}

		return result;
	}

	@Override
	public BaseFragment getFragment() {
	    if (fragment == null) {
			fragment = new VideoFragment(this);
	    }
		return fragment;
	}

	/**
	 * Rewrites an asset URL into a file URI on the handler itself before the intent is built, so
	 * the launched activity and any later use see the file form.
	 */
	@Override
	public Intent getIntent(Context context) {
		if (feedUri != null && UrlUtils.isAssetUrl(feedUri.toString())) {
			feedUri = UrlUtils.toFileUri(feedUri.toString());
		}

		Intent intent = super.getIntent(context);
		intent.setClass(context, VideoActivity.class);

		return intent;
	}

	public String getSapId() { return sapId; }

	public SharingData getSharingData() {
		return sharingData;
	}

    public boolean hasActionSheetData() {
        return sharingData != null && sharingData.isValid();
    }

	@Override
	public boolean isCastActive() {
		return castActive;
	}

	@Override
	public boolean isErrorActive() {
		return errorActive;
	}

	public boolean isExitingFullscreen() {
		return isExitingFullscreen;
	}

	@Override
	public boolean isFullscreenDispatched() {
		return isFullscreenDispatched;
	}

	@Override
	public boolean isFullscreenLayout() {
		return isFullscreenLayout;
	}

	@Override
	public boolean isFullscreenOnly() {
		return isFullscreenOnly;
	}

	public boolean isGoingFullscreen() {
		return isGoingFullscreen;
	}

	public boolean isPlaybackSuspended() {
		return isPlaybackSuspended;
	}

	public boolean isPlaybackSuspendedLocked() {
		return isPlaybackSuspendedLocked;
	}

	/**
	 * Casting counts as playing only when the cast session is playing this handler's own URL.
	 */
	@Override
	public boolean isPlaying() {
		return	castActive && CastHelper.isCastPlaying() && CastHelper.isCastingUrl(getFeedUri().toString())
				||
				mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Cast mode relies on isCastPrepared alone. Local mode needs both a player and a completed
	 * prepare.
	 */
	public boolean isPrepared() {
		return castActive ? isCastPrepared : mediaPlayer != null && isVideoPrepared;
	}

    public boolean isUnrecoverableError() {
        return errorCount >= MAX_ERROR_COUNT;
    }

	/**
	 * While the cast session holds this media, the method reports buffering whatever the local
	 * flag says.
	 */
	@Override
	public boolean isVideoBuffering() {
		return isMediaCastActive() && CastHelper.hasCastMedia() || isVideoBuffering;
	}

	@Override
	public boolean isVideoFinished() {
		return isVideoFinished;
	}

	@Override
	public boolean isVideoLoading() {
		return isVideoLoading;
	}

	@Override
	public boolean loadData() {
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		bufferedPercentage = percent;

		if (videoController != null && videoController.isProgressUpdatable()) {
			videoController.updateBufferProgress();
		}
	}

	/**
	 * Only a real route switch on prepared media changes the loading state.
	 */
	@Override
	public void onCastEnabled(boolean isEnabled) {
		boolean isPrepared = isPrepared();
		if (isPrepared && castActive != isEnabled) {
			// Example: local video is playing when cast turns on. startAfterPrepared becomes true,
			// the local player is paused and its position saved, and isVideoLoading becomes !true
			// || true = true. prepareReusableVideo then calls start(), which casts from
			// savedPosition.
			startAfterPrepared = isPlaying();

			if (!castActive) {
                pause();
            }

			isVideoLoading = !isEnabled || startAfterPrepared;
		}

		castActive = isEnabled;
		// isPrepared was read while the old route was still active, so a prepared local video
		// counts as prepared for cast.
		isCastPrepared = castActive && isPrepared;
		prepareReusableVideo(context);
		showAllUI(true);
	}

	/**
	 * Drops the player state and rebuilds the views from scratch, which brings back the play
	 * button unless the cast is already playing this URL.
	 */
	@Override
	public void onCastErrorCancelClicked() {
		prepareForReuse();
		prepareReusableVideo(context);
	}

	@Override
	public void onCastErrorRetryClicked() {
		castVideo();
	}

	@Override
	public boolean onCastErrorWillShowDialog() {
		return isMediaCastActive();
	}

	/**
	 * Updates only concern this handler's media. The first PLAYING state after a load clears the
	 * loading flag, and pauses again when startAfterPrepared is false, so loads that should not
	 * play stay paused.
	 */
	@Override
	public void onCastPlaybackStateUpdated(int status, boolean hasMedia) {
		if (isMediaCastActive() && hasMedia) {
			if (!isCastPrepared) {
                prepareReusableVideo(context);
            }

			switch (status) {
				case MediaStatus.PLAYER_STATE_IDLE:
					// Only an idle state caused by reaching the end marks the video finished.
					// Other idle reasons leave the flag untouched.
					if (CastHelper.getCastManager().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        setVideoFinished(true);
                    }
					break;
				case MediaStatus.PLAYER_STATE_PLAYING:
					isVideoBuffering = false;

					if (isVideoLoading) {
						isVideoLoading = false;

						if (!startAfterPrepared) {
                            pause();
                        }
					}

					if (videoController != null) {
						videoController.setSeekBarEnabled(getDuration() > 0);
					}
					break;
			}

			if (videoController != null) {
				videoController.refresh();
			}
		}
	}

	/**
	 * Records the duration as the final play position. It then drops the tracking data so
	 * loadVideoDataSource creates a new one on the next load, stops the timer and keeps the
	 * controls shown.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		setVideoFinished(true);

		if (playTrackingData != null) {
			playTrackingData.trackPlayPosition(getDuration());
			playTrackingData = null;
		}

		stopAnalytics();

		if (videoController != null) {
			videoController.cancelPendingHide();
			videoController.refresh();
			showAllUI(true);
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		errorCount++;

		if (isUnrecoverableError()) {
			showVideoError(true);
		} else {
			prepareForReuse();
			showVideoError(false);
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		boolean handled = true;

		switch (what) {
			// Finishes setup on the path where onPrepared auto-started on API 17 or later and
			// deferred hiding the spinner until the first frame.
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
				spinner.setVisibility(View.GONE);

				isVideoLoading = false;

				initializeVideoController();
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				isVideoBuffering = true;

				if (videoController != null) {
					videoController.updatePlayButton();
				}
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Completed buffering restores the full retry allowance.
				errorCount = 0;
				isVideoLoading = false;
				isVideoBuffering = false;

				if (videoController != null) {
					videoController.updatePlayButton();
				}
				break;

			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
				if (videoController != null) {
					videoController.setSeekBarEnabled(false);
				}
				break;

			default:
				handled = false;
				break;
		}

        return handled;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        // The try-again panel is up, so a prepare that finishes late must not start playback or
        // touch the UI.
        if (errorActive) {
            return;
        }

		// Seeks before starting, so playback resumes where it was saved instead of at zero.
		seekTo(savedPosition);

        // Playback starts after preparation only if it was requested and playback is not
        // suspended, so a backgrounded or paused screen stays paused at the restored position.
        boolean autoStarted = startAfterPrepared && !isPlaybackSuspended;
        if (autoStarted) {
			mp.start();
        }

		isVideoPrepared	= true;

		startAnalytics();

		// On API 17 or later, an auto-started video keeps its spinner until onInfo reports the
		// first rendered frame. In every other case the spinner is hidden and the controller built
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && autoStarted) {
			if (videoController != null) {
				videoController.refresh();
			}
		} else {
			spinner.setVisibility(View.GONE);

			isVideoLoading = false;

			initializeVideoController();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (!castActive) {
			Log.d(TAG, "ON_VIDEO_SIZE_CHANGED: width=" + width + " height=" + height);
			fitSurfaceInParent(surfaceView);
		}
	}

	/**
	 * The position is saved even when nothing was playing. The pause event and the timer stop
	 * apply to local playback only.
	 */
	@Override
	public void pause() {
		if (castActive && canPause()) {
			CastHelper.pause();
		} else if (canPause()){
			mediaPlayer.pause();
		}

		// Could be used to resume into same seek position
		saveCurrentPosition();

		if (!castActive) {
			stopAnalytics();

			if (playTrackingData != null) {
				playTrackingData.trackEvent("pause", getCurrentPosition());
			}
		}
	}

	/**
	 * Detaches the audio player's cast client before video takes over. isCastPrepared and
	 * startAfterPrepared are raised, so either route starts once it is ready.
	 */
	public void playVideo() {
		AudioPlayer.detachCastClient();

		isVideoLoading = true;
		// A play asked for here lifts any suspension, as the controller's play does.
		setPlaybackSuspendedLocked(false);
		setPlaybackSuspended(false);
		isCastPrepared = true;
		startAfterPrepared = true;

		// Phones and fullscreen-only videos load inline. Tablets hand off to the fullscreen
		// activity, whose onResume reaches prepareReusableVideo through onCastEnabled.
		if (!DeviceUtil.isTablet() || isFullscreenOnly) {
			prepareReusableVideo(context);
		} else {
			dispatchFullscreen(true);
		}
	}

	/**
	 * Returns to the unprepared state while keeping savedPosition and the views, so the next load
	 * resumes at the same position in the same frame.
	 */
	public void prepareForReuse() {
		destroyVideoController();
		destroyMediaPlayer();
		isCastPrepared = false;
		isVideoPrepared = false;
		isVideoLoading = false;
	}

	/**
	 * The central entry point after any screen or route change. It binds views, registers the cast
	 * listener, then either restores the error panel, resumes or starts cast playback, or arms the
	 * surface callbacks for a local load. A null context leaves everything untouched.
	 */
	public void prepareReusableVideo(Context context) {
		if (context == null) {
			return;
		}

		setupViews(context);

		if (castConsumer == null) {
			castConsumer = new CastListener(this);
			CastHelper.addListener(castConsumer);
		}

		if (errorActive) {
			showVideoError(true);
        } else {
			if (castActive) {
				// If the session is already casting this URL, it is taken over as prepared and not
				// reloaded.
				if (CastHelper.isCastingUrl(feedUri.toString())) {
					AudioPlayer.detachCastClient();
					isCastPrepared = true;
					isVideoLoading = false;
				}

				if (isPrepared() || isVideoLoading()) {
					initializeVideoController();
				}

				if (isVideoLoading()) {
					start();
				}
			} else if (isVideoLoading()) {
				// Removing the callback before adding it keeps a single registration across
				// repeated calls. surfaceCreated then performs the load.
				SurfaceHolder holder = surfaceView.getHolder();
				holder.removeCallback(this);
				holder.addCallback(this);
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				// The frame is moved into the current container, and the surface callbacks fire
				// once it is attached.
				reuseVideoFrame(context);
			}

	        // The surface and spinner appear only once there is something to show. The poster
	        // stays hidden when coming back from fullscreen.
	        revealVideoPlayer(isPrepared() || isVideoLoading());
	        showPoster(isExitingFullscreen() ? false : true);
		}
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, and each JSON string may be
	 * null.
	 */
	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		castTitle = source.readString();
		castSubtitle = source.readString();
		castImages = ImageSet.fromJson(source.readString());
		playTrackingData = PlayTrackingData.fromJson(source.readString());
		sharingData = SharingData.fromJson(source.readString());
		parseJson(source.readString());
	}

	/**
	 * A View may have only one parent, so the cached frame is removed from its old parent before
	 * addView places it in this screen's container.
	 */
	public void reuseVideoFrame(Context context) {
		RelativeLayout container = (RelativeLayout) ((Activity) context).findViewById(ID_VIDEO_CONTAINER);

		if (container != null && videoFrame != null) {
			container.removeAllViews();

			if (videoFrame.getParent() != null) {
				ViewGroup parent = (ViewGroup) videoFrame.getParent();

				if (parent != null) {
					parent.removeView(videoFrame);
				}
			}

			container.addView(videoFrame);
		}
	}

	/**
	 * Visible means the surface and spinner are shown for local playback and the play button is
	 * hidden. Not visible shows the play button alone.
	 */
	public void revealVideoPlayer(boolean isVisible) {
		showVideoSurface(isVisible && !castActive);
		showIntermediaryPlayButton(!isVisible);
		showIntermediarySpinner(isVisible && !castActive);
	}

	/**
	 * An unprepared video returns the old savedPosition unchanged. In cast mode, the remote
	 * position is read only while the session is casting this URL.
	 */
	@Override
	public int saveCurrentPosition() {
		int currentPosition = savedPosition;
		if (isPrepared()) {
			if (castActive) {
				if (feedUri != null && CastHelper.isCastingUrl(feedUri.toString())) {
					currentPosition = CastHelper.getSeekPosition();
				}
			} else if (mediaPlayer != null) {
				currentPosition = mediaPlayer.getCurrentPosition();
			}

			savedPosition = currentPosition;
		}

		return currentPosition;
	}

	@Override
	public void seekTo(int pos) {
		// A duration of -1 means no media on either route, so no seek is sent.
		if (getDuration() >= 0) {
			if (castActive) {
				CastHelper.setPlaybackPosition(pos);
			} else if (mediaPlayer != null) {
				mediaPlayer.seekTo(pos);
			}
		}
	}

	public void setExitingFullscreen(boolean isExitingFullscreen) {
		this.isExitingFullscreen = isExitingFullscreen;
	}

	public void setGoingFullscreen(boolean isGoingFullscreen) {
		this.isGoingFullscreen = isGoingFullscreen;
	}

	/**
	 * videoContainer must already be bound by setupViews.
	 */
	public void setPlayButtonListener(View.OnClickListener listener) {
		ImageButton playButton = (ImageButton) videoContainer.findViewById(ID_PLAY_VIDEO_BUTTON);
		if (playButton != null) {
			playButton.setOnClickListener(listener);
		}
	}

	@Override
	public void setPlaybackSuspended(boolean isSuspended) {
		this.isPlaybackSuspended = isSuspended;
	}

	@Override
	public void setPlaybackSuspendedLocked(boolean isLocked) {
		this.isPlaybackSuspendedLocked = isLocked;
	}

	@Override
	public void setShouldResumeOnRotate(boolean shouldResume) {
		this.shouldResumeOnRotate = shouldResume;
	}

	@Override
	public void setVideoFinished(boolean isFinished) {
		isVideoFinished = isFinished;
	}

	/**
	 * On the first call, the child views are looked up once inside the frame and cached. Later
	 * calls move that cached frame into the container found in the new activity. A non-Activity
	 * context is stored, but no views are touched.
	 */
	public void setupViews(Context context) {
		this.context = context;

		if (!(this.context instanceof Activity)) {
			return;
		}

		videoContainer = (RelativeLayout) ((Activity) context).findViewById(ID_VIDEO_CONTAINER);

		if (videoContainer != null) {
			if (videoFrame == null) {
				videoFrame = (ViewGroup) videoContainer.findViewById(ID_VIDEO_FRAME);
				videoControlsView = (ViewGroup) videoFrame.findViewById(ID_VIDEO_CONTROLLER);
				surfaceContainer = (ViewGroup) videoFrame.findViewById(R.id.video_surface_container);
				surfaceView = (SurfaceView) videoFrame.findViewById(ID_VIDEO_SURFACE);
				spinner = (ProgressBar) videoFrame.findViewById(ID_SPINNER);
				tryAgainLayout = (LinearLayout) videoFrame.findViewById(ID_TRY_AGAIN);

				Button retryButton = (Button) tryAgainLayout.findViewById(R.id.try_again_button);
				if (retryButton != null) {
					retryButton.setOnClickListener(new RetryClickListener(this));
				}
			} else {
				reuseVideoFrame(context);
			}

			// Runs after the frame is in place, because the decision is based on the container's
			// parent.
			updateFullscreenState();
		}
	}

	public boolean shouldResumeOnRotate() {
		return shouldResumeOnRotate;
	}

	@Override
	public void showActionBar(boolean show) {
        if (isFullscreenLayout && context instanceof FullscreenFragmentActivity) {
			((FullscreenFragmentActivity) context).setActionBarVisible(show);
        }
	}


	/**
	 * The controller appears only for prepared media. The action bar and system UI follow the
	 * request directly.
	 */
	public void showAllUI(boolean show) {
		showVideoUI(show && isPrepared());
		showActionBar(show);
		showSystemUI(show);
	}

	public void showIntermediaryPlayButton(boolean show) {
		if (videoContainer != null) {
			ViewUtils.setShown(videoContainer.findViewById(ID_PLAY_VIDEO_BUTTON), show, View.INVISIBLE, false);
		}
	}

	public void showIntermediarySpinner(boolean show) {
		ViewUtils.setShown(spinner, show, View.INVISIBLE, false);
	}

	public void showPoster(boolean show) {
		ViewUtils.setShown(((Activity) context).findViewById(posterImageId), show, View.INVISIBLE, false);
	}

	/**
	 * Acts only for a fullscreen layout inside a FullscreenFragmentActivity. Hiding also asks the
	 * controller to schedule a system UI hide.
	 */
	@Override
	public void showSystemUI(boolean show) {
        if (!isFullscreenLayout || !(context instanceof FullscreenFragmentActivity)) {
			return;
		}

		((FullscreenFragmentActivity)context).showSystemUI(show);

        if (!show && videoController != null) {
			videoController.scheduleSystemUiHide();
        }
	}

    /**
     * Does nothing while casting. Showing the panel sets errorActive before tearing down the
     * player. Hiding it restarts through playVideo, so a retry follows the normal start path.
     */
    public void showVideoError(boolean show) {
		if (castActive) {
			return;
		}

        if (show) {
            errorActive = true;
            showVideoUI(false);
            showVideoSurface(false);
            showSystemUI(true);
            tryAgainLayout.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            prepareForReuse();
        } else {
			errorActive = false;
            tryAgainLayout.setVisibility(View.GONE);
            showVideoUI(false);
            showVideoSurface(true);
            playVideo();
        }
    }

	/**
	 * A prepared video is refitted before the surface is revealed, so it appears at the current
	 * size.
	 */
	public void showVideoSurface(boolean show) {
		if (videoContainer != null) {
			if (surfaceView != null && show && isPrepared()) {
				fitSurfaceInParent(surfaceView);
			}
			ViewUtils.setShown(surfaceContainer, show, View.INVISIBLE, false);
		}
	}

	/**
	 * Pauses and releases the audio player so the two players never sound together. An unprepared
	 * local player that is not already loading starts prepareAsync. onPrepared finishes the start,
	 * and the loading flag stops a second prepare call.
	 */
	@Override
	public void start() {
		AudioPlayer.pause();
		AudioPlayer.release();

		if (castActive) {
			castVideo();
		} else if (mediaPlayer != null) {
			if (isPrepared()) {
				mediaPlayer.start();
				startAnalytics();
			} else if (!isVideoLoading) {
				isVideoLoading = true;
				mediaPlayer.prepareAsync();
			}

			if (playTrackingData != null) {
				playTrackingData.trackEvent("play", getCurrentPosition());
			}
		}
	}

	/**
	 * Stops the local player and pauses casting on every call, whichever route is active.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

		// Casting is paused as local playback stops here; tracking is sent only for local
		// playback.
		CastHelper.pause();

		if (!castActive) {
			stopAnalytics();

			if (playTrackingData != null) {
				playTrackingData.trackEvent("pause", getCurrentPosition());
			}
		}
	}

	/**
	 * Refits the surface on each change. A load in progress is left to onPrepared. A prepared
	 * video is restarted, with the UI hidden, only when resume-on-rotate is allowed, playback is
	 * not suspended, not already playing and not finished. Otherwise the UI is shown when the
	 * video is suspended or not playing.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (castActive) {
			return;
		}

		Log.d(TAG, "SURFACE CHANGED,  width=" + width + " height=" + height);
		fitSurfaceInParent(surfaceView);

        if (errorActive || isVideoLoading) {
			return;
        }

		if (!isVideoPrepared || !shouldResumeOnRotate || isPlaybackSuspended || isPlaying() || isVideoFinished) {
			if (isPlaybackSuspended || !isPlaying()) {
				showAllUI(true);
			}
		} else {
			start();
			showAllUI(false);
		}

		if (videoController != null && isPrepared()) {
			videoController.refresh();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (castActive) {
			return;
		}

		if (errorActive) {
			showVideoError(true);
        } else if (!isPrepared()) {
            // A player left mid-load has lost its surface, so it is discarded before loading
            // again.
            if (isVideoLoading) {
                prepareForReuse();
            }

            loadVideoDataSource(surfaceHolder);
        } else if (!isVideoLoading && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (mediaPlayer != null) {
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setDisplay(surfaceHolder);
            }

            spinner.setVisibility(View.GONE);
        } else {
            // Older releases, or a player that was prepared but still flagged as loading, reload
            // from the start. The reload is still seeked to savedPosition.
            showAllUI(true);
            prepareForReuse();
            loadVideoDataSource(surfaceHolder);
        }
	}

	/**
	 * Cancels any pending controller hide, so it does not act on a surface that has gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (!castActive) {
			if (videoController != null) {
				videoController.cancelPendingHide();
			}
		}
	}

	/**
	 * Writes the base state, then the title, subtitle, images, tracking data, sharing data and own
	 * JSON, in the order readFromParcel expects. A missing object is written as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(castTitle);
		dest.writeString(castSubtitle);
		dest.writeString(castImages != null ? castImages.toJson() : null);
		dest.writeString(playTrackingData != null ? playTrackingData.toJson() : null);
		dest.writeString(sharingData != null ? SharingData.toJson(sharingData) : null);
        dest.writeString(toJson());
	}

    /**
     * The VIDEO key passed to NavigationHandler.CreateHandler is expected to yield a VideoHandler,
     * and the result is cast to it. Each setter writes straight into that handler and returns the
     * builder for chaining.
     */
    public static class VideoHandlerBuilder {
		private VideoHandler handler = null;

        public VideoHandlerBuilder(URL url) {
            handler = (VideoHandler) NavigationHandler.CreateHandler(VIDEO, url);
        }

        public VideoHandlerBuilder(VideoHandler handler) {
            this.handler = handler;
        }

        public VideoHandlerBuilder setPosterImageId(int posterImageId) {
            handler.posterImageId = posterImageId;
            return this;
        }

        public VideoHandlerBuilder setPlayTrackingData(PlayTrackingData playTrackingData) {
            handler.playTrackingData = playTrackingData;
            return this;
        }

        public VideoHandlerBuilder setCastImages(ImageSet castImages) {
            handler.castImages = castImages;
            return this;
        }

        public VideoHandlerBuilder setSharingData(SharingData sharingData) {
            handler.sharingData = sharingData;
            return this;
        }

        public VideoHandlerBuilder setCastTitle(String castTitle){
            handler.castTitle = castTitle;
            return this;
        }

        public VideoHandlerBuilder setCastSubtitle(String castSubtitle){
            handler.castSubtitle = castSubtitle;
            return this;
        }

        public VideoHandlerBuilder setTitle(String title) {
            handler.setTitle(title);
            return this;
        }

		public VideoHandlerBuilder setFullscreenOnly(boolean isFullscreenOnly) {
			handler.isFullscreenOnly = isFullscreenOnly;
			return this;
		}

        public VideoHandlerBuilder setSapId(String sapId) {
            handler.sapId = sapId;
            return this;
        }

        /**
         * The cast state is recorded before prepareReusableVideo, so the views are prepared for
         * the route that is active now.
         */
        public VideoHandler build(Context context) {
            handler.castActive = CastHelper.isCastActive();
            handler.prepareReusableVideo(context);
            return handler;
        }
    }

	/**
	 * Holds the current handler for a screen. The static lifecycle hooks read it and swap it when
	 * a handler moves between screens or is destroyed.
	 */
	public interface VideoHandlerHost {
		public void setHandler(VideoHandler handler);

		public VideoHandler getHandler();
	}
}
