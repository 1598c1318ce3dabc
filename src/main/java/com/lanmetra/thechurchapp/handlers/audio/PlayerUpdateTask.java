package com.lanmetra.thechurchapp.handlers.audio;

import android.util.Log;

/**
 * Runs once a second on the player's handler while playback is active. It stops rescheduling
 * itself as soon as playback stops.
 */
class PlayerUpdateTask implements Runnable {

    final AudioPlayer player;

    PlayerUpdateTask(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.isPlayingNow()) {

            AudioTrack track = player.getCurrentTrack();
            if(track != null) {

                player.updateDuration();
                player.notifyTrackProgress(track);

                // This skips the save if one is already running, and otherwise saves at most once
                // every ten seconds.
                if (!player.saving &&
                        System.currentTimeMillis() > player.lastSaveTime + 1000 * 10) {

                    Log.d("AudioPlayer", "Saving AudioPlayer state at position: " + track.lastPlayedPosition);
                    player.saveNowPlaying();
                }

                // Track the play position every five minutes while not casting.
                if (!player.castActive
                        && System.currentTimeMillis() > player.lastTrackingTime + 1000 * 60 * 5) {

                    player.trackPlayPosition(track);
                }
            }

            // Check the time once each second
            player.handler.postDelayed(this, 1000);
        }
    }
}
