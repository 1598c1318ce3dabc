/*
 * Turns system audio broadcasts into calls on the shared AudioPlayer. When audio output becomes
 * noisy, such as headphones being unplugged, playback pauses, but only if it is playing. Media
 * button presses are mapped by key code to skip, play, pause or stop. Only key-down events act, so
 * the matching key-up does not trigger a second action.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class AudioIntentReceiver extends BroadcastReceiver {
	/**
	 * Used by both branches of onReceive. Codes other than pause and play do nothing here, and
	 * each handled one is first reported to trackEvent.
	 */
	private void handleMediaKey(int keyCode) {
		AudioPlayer player = AudioPlayer.getInstance();
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			player.trackEvent("pause");
			AudioPlayer.pause();
		}
		else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			player.trackEvent("play");
			player.playOrRestart();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String intentAction = intent.getAction();

		if (intentAction.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			// These kinds of 'noisy' devices are things like headphones. 
			// If the user interacts with one of these devices to stop the music--like taking out the headphones,
			// or disconnecting headphones, we'll stop playing music!
			AudioPlayer player = AudioPlayer.getInstance();
			if (player.isPlayingNow()) {
				handleMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
			}
		}
		else if (intentAction.equals(Intent.ACTION_MEDIA_BUTTON)) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AudioPlayer player = AudioPlayer.getInstance();
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						// Handle key press.
						player.skipPrevious();
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						player.skipNext();
						break;
					// Headset hook and play/pause both toggle: while playing, the press is handled
					// as pause, otherwise as play, which calls playOrRestart.
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						boolean isPlayingNow = player.isPlayingNow();
						int keyCode = isPlayingNow ? KeyEvent.KEYCODE_MEDIA_PAUSE : KeyEvent.KEYCODE_MEDIA_PLAY;
						handleMediaKey(keyCode);
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						handleMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						handleMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
						break;
					// Stop hides the notification and pauses only if audio is playing, so an
					// already paused player is left as it is.
					case KeyEvent.KEYCODE_MEDIA_STOP:
						player.hideNotification();
						if (player.isPlayingNow()) {
							handleMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
						}
						break;
				}
			}

		}
	}
}
