package com.lanmetra.thechurchapp.handlers.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.AppLog;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.cast.CastHelper;

import java.util.Timer;

public class AudioPlayerService extends Service implements AudioPlayer.PlayerListener {

	private NotificationManager notificationManager;
	private String trackTitle;
	private String trackSubtitle;
	private Bitmap albumArt;
	private Notification notification;
	private PendingIntent pendingIntent;

	private final IBinder binder = new LocalBinder();

	private Timer progressTimer = null;
	private boolean notificationShown = false;

	/**
	 * Set some properties on the notification views
	 * 
	 * @param views
	 *            the views to update
	 */
	private void updateNotificationViews(RemoteViews views) {
		if (views != null) {

			// title
			views.setTextViewText(R.id.track_title, trackTitle);

			// subtitle
			views.setTextViewText(R.id.track_subtitle, trackSubtitle);

			// art
			if (albumArt != null) {
				views.setImageViewBitmap(R.id.track_album_art, albumArt);
			}
			else {
				views.setImageViewResource(R.id.track_album_art, R.drawable.icon);
			}

			// prev and next
			boolean isPlaylist = AudioPlayer.getInstance().getPlaylist().size() > 1;
			views.setViewVisibility(R.id.notification_prev, isPlaylist ? View.VISIBLE : View.GONE);
			views.setViewVisibility(R.id.notification_next, isPlaylist ? View.VISIBLE : View.GONE);
		}
	}

	private void setButtonIntent(RemoteViews views, Intent intent, int viewId, int keyCode, int requestCode) {
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Each button uses its own request code so FLAG_UPDATE_CURRENT does not merge the four
		// broadcasts into one PendingIntent carrying the last key event.
		PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(TheChurchApp.getAppContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(viewId, buttonPendingIntent);
	}

	private void startProgressTimer() {
		// Runs at once and then every 5000 ms, on a new Timer, since a cancelled one cannot be
		// rescheduled.
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new ServiceIdleTask(this), 0, 5000);
	}

	private void updateNotification(boolean isMasterDevice) {
		AudioTrack currentTrack = AudioPlayer.getInstance().getCurrentTrack();
		if (currentTrack == null) {
			// if there's no track we don't want to keep the timer going
			stopProgressTimer();
		}
		else {
			// a track is back after the timer stopped
			if (progressTimer == null) {
				startProgressTimer();
			}

			// set up the notification content when it should be shown
			if (isMasterDevice) {
				notificationShown = true;

				trackTitle = currentTrack.title;
				trackSubtitle = currentTrack.getSubtitle();

				// Below API 11 the notification is rebuilt each time; newer versions reuse it and
				// only refresh its views.
				if (notification == null || !hasHoneycomb()) {
					// Call up an intent to take us back to the Player Activity
					Intent handlerIntent = AudioHandler.createHandlerForLoadedAudio().getIntent(this);
					notification = new Notification();

					notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

					notification.icon = ContextUtils.getNotificationIcon();
					pendingIntent = PendingIntent.getActivity(AudioPlayerService.this, 0, handlerIntent, 0);
					notification.contentIntent = pendingIntent;

					// create regular views
					notification.contentView = createNotificationViews(R.layout.notification_audio);
					if (isBigNotificationSupported()) {
						notification.bigContentView = createNotificationViews(R.layout.notification_audio_big);
					}
				}

				refreshNotification();
				// The notification is built as playing, so it starts with the pause icon.
				setPlayButtonImage(R.drawable.ic_av_pause_sm_dark);
			}

			setNotificationVisible(isMasterDevice);
		}
	}

	private RemoteViews createNotificationViews(int layoutId) {
		RemoteViews views = new RemoteViews(ContextUtils.getPackageName(), layoutId);

		// Media buttons need API 11; older devices get the views with all buttons hidden.
		if (hasHoneycomb()) {
			ComponentName mediaButtonReceiverComponentName = 
					new ComponentName(TheChurchApp.getAppContext(), AudioIntentReceiver.class);
			// Build the media button pending intent
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(mediaButtonReceiverComponentName);

			// Request codes 1 to 4 must stay distinct from one another.
			setButtonIntent(views, mediaButtonIntent, R.id.notification_prev, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1);
			setButtonIntent(views, mediaButtonIntent, R.id.notification_play, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 2);
			setButtonIntent(views, mediaButtonIntent, R.id.notification_next, KeyEvent.KEYCODE_MEDIA_NEXT, 3);
			setButtonIntent(views, mediaButtonIntent, R.id.notification_close, KeyEvent.KEYCODE_MEDIA_STOP, 4);
		}
		else {
			// looks like we don't have honeycomb on this device so button controls are out of the question
			views.setViewVisibility(R.id.notification_prev, View.GONE);
			views.setViewVisibility(R.id.notification_play, View.GONE);
			views.setViewVisibility(R.id.notification_next, View.GONE);
			views.setViewVisibility(R.id.notification_close, View.GONE);
		}

		return views;
	}

	private void stopProgressTimer() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
	}

	private void setPlayButtonImage(int resId) {
		if (notification != null && hasHoneycomb()) {
			if (notification.contentView != null) {
				notification.contentView.setImageViewResource(R.id.notification_play, resId);
			}
			if (isBigNotificationSupported()) {
				if (notification.bigContentView != null) {
					notification.bigContentView.setImageViewResource(R.id.notification_play, resId);
				}
			}
		}
	}

	private boolean isBigNotificationSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	private boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	private void refreshNotification() {
		// update all of the views (there are up to 2)
		if (notification != null) {
			notification.tickerText = trackTitle;
			updateNotificationViews(notification.contentView);
			if (isBigNotificationSupported()) {
				updateNotificationViews(notification.bigContentView);
			}
		}
	}

	/**
	 * Hides the notification and stops the timer.
	 */
	public void stopPlayback() {

		AppLog.debug("AudioPlayerService", "onStop");
		// Clearing notificationShown here means a later setNotificationVisible(true) shows nothing
		// until updateNotification runs again.
		setNotificationVisible(false);
		stopProgressTimer();
	}

	@Override
	public void onBuffering(int progress) {

	}

	@Override
	public void onTrackProgress(AudioTrack track, int progress, int duration) {
	}

	@Override
	public void onTrackChanged(AudioTrack track, AudioPlayer player) {
	}

	@Override
	public void onStateChanged(PlayerState newState) {
		if (newState == PlayerState.Prepared) {
			// The notification is shown only when no cast session is active.
			updateNotification(!CastHelper.isCastActive());
		}
		else if (newState == PlayerState.Error) {
			// stop playback and kill the service
			stopPlayback();
			// An error both hides the notification and stops the service.
			stopSelf();
		}
	}

	public void onPlayStateUpdated(int newResourceId) {
		setPlayButtonImage(newResourceId);
		setNotificationVisible(!CastHelper.isCastActive());
	}

	public void setAlbumArt(Bitmap art) {
		this.albumArt = art;
		refreshNotification();
		setNotificationVisible(!CastHelper.isCastActive());
	}

	/**
	 * Shows or hides the persistent notification.
	 * 
	 * @param isVisible
	 */
	public void setNotificationVisible(boolean isVisible) {

		if (isVisible) {

			// Showing needs a built notification and a prior updateNotification for the master
			// device; otherwise the call is a no-op.
			if (notification != null && notificationManager != null && notificationShown) {
				// The same string resource id is used as the notification id, so show and cancel
				// refer to one notification.
				notificationManager.notify(R.string.audio_service_started, notification);
			}
		}
		else {
			if (notificationManager != null) {
				notificationManager.cancel(R.string.audio_service_started);
			}

			notificationShown = false;
		}
	}

	/**
	 * Binder given to clients so they can reach this service.
	 */
	public class LocalBinder extends Binder {
		AudioPlayerService getService() {
			// Return this instance so clients can call public methods
			return AudioPlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		startProgressTimer();
	}

	@Override
	public void onDestroy() {
		AppLog.debug("AudioPlayerService", "onDestroy");
		// Destroying the service pauses playback and unregisters from the player before hiding the
		// notification.
		AudioPlayer.pause();
		AudioPlayer.removeListener(this);
		setNotificationVisible(false);
		stopProgressTimer();
	}

	@Override
	public void onPlayerChanged(AudioPlayer player) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.debug("AudioPlayerService", "onStart");
		// A null intent means a sticky restart with no request, so the service stops itself.
		if (intent == null) {
			// nothing to do here
			stopSelf();
		}
		else {
			// listen for player state changes
			AudioPlayer.addListener(this);

			// recreate the notification
			updateNotification(true);
		}

		// making it sticky will force it to restart even if it gets killed
		return START_STICKY;
	}
}
