package com.lanmetra.thechurchapp.handlers.audio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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
                case TelephonyManager.CALL_STATE_IDLE:
                    player.clientActive = false;
                    // ended is set only when playback was interrupted by an off-hook call, so only
                    // that playback resumes.
                    if (player.ended) {
                        AudioPlayer.getInstance().playOrRestart();
                        player.ended = false;
                    }
                    break;
                // ringing
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing marks the call without pausing; pausing waits for the call to be
                    // answered.
                    player.clientActive = true;
                    break;
                // off hook
                case TelephonyManager.CALL_STATE_OFFHOOK:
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
