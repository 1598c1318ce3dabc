package com.lanmetra.thechurchapp.handlers.audio;

import android.telephony.PhoneStateListener;
import android.util.Log;

/**
 * Pauses playback for phone calls and resumes after hang-up, unless casting.
 */
class PhoneCallStateListener extends PhoneStateListener {
    final AudioPlayer player;

    PhoneCallStateListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (!player.castActive) {
            switch (state) {
                // idle
                case 0:
                    player.clientActive = false;
                    // ended is set only when playback was interrupted by an off-hook call, so only
                    // that playback resumes.
                    if (player.ended) {
                        AudioPlayer.getInstance().playOrRestart();
                        player.ended = false;
                    }
                    break;
                // ringing
                case 1:
                    // Ringing marks the call without pausing; pausing waits for the call to be
                    // answered.
                    player.clientActive = true;
                    break;
                // off hook
                case 2:
                    player.clientActive = true;
                    // Pause runs even when idle; ended records only whether audio was playing.
                    if (player.isBusy()) {
                        player.ended = true;
                    }

                    AudioPlayer.pause();
                    break;
                default:
                    Log.i("AudioPlayer", "Unknown phone state: " + state);
            }
        }

    }
}
