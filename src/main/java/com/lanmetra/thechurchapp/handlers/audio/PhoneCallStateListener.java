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
                    player.inCall = false;
                    // pausedByCall is set only when playback was interrupted by an off-hook call, so
                    // only that playback resumes.
                    if (player.pausedByCall) {
                        AudioPlayer.getInstance().playOrRestart();
                        player.pausedByCall = false;
                    }
                    break;
                // ringing
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing marks the call without pausing; pausing waits for the call to be
                    // answered.
                    player.inCall = true;
                    break;
                // off hook
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    player.inCall = true;
                    // Pause runs even when idle; pausedByCall records only whether audio was playing.
                    if (player.isBusy()) {
                        player.pausedByCall = true;
                    }

                    AudioPlayer.pause();
                    break;
                default:
                    Log.i("AudioPlayer", "Unknown phone state: " + state);
            }
        }

    }
}
