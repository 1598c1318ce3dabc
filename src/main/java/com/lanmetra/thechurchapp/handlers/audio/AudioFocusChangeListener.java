package com.lanmetra.thechurchapp.handlers.audio;

import android.media.AudioManager;

/**
 * Reacts to audio focus changes unless casting, where local focus does not apply.
 */
class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioPlayer player;

    AudioFocusChangeListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (!player.castActive) {
            switch (focusChange) {
                // transient loss where lowering the volume is allowed
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lowers volume to 10% only if something is playing.
                    if (player.isBusy()) {
                        player.mediaPlayer.setVolume(0.1f, 0.1f);
                        return;
                    }
                    return;
                // transient loss
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // focusLost marks that focus was lost; pausedByFocusLoss records whether playback
                    // must resume when focus returns.
                    player.focusLost = true;
                    if (player.isBusy()) {
                        player.pausedByFocusLoss = true;
                    }

                    AudioPlayer.pause();
                    return;
                // permanent loss
                case AudioManager.AUDIOFOCUS_LOSS:
                    player.focusLost = true;
                    if (player.isBusy()) {
                        player.pausedByFocusLoss = true;
                    }

                    // Permanent loss stops rather than pauses, yet pausedByFocusLoss may still
                    // trigger a resume on regain.
                    player.stop();
                    return;
                // focus regained
                case AudioManager.AUDIOFOCUS_GAIN:
                    player.focusLost = false;
                    if (player.pausedByFocusLoss) {
                        // Resumes only playback this listener interrupted.
                        AudioPlayer.getInstance().playOrRestart();
                        player.pausedByFocusLoss = false;
                    }

                    // Restores full volume after a ducked loss.
                    if (player.isBusy()) {
                        player.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
            }
        }

    }
}
