package com.lanmetra.thechurchapp.handlers.audio;

import android.util.Log;

/**
 * Runs once a second on the service handler while playback is active. It stops rescheduling itself
 * as soon as playback stops.
 */
class PlayerUpdateTask implements Runnable {

    final AudioPlayer player;
    final AudioPlayer playerService;

    PlayerUpdateTask(AudioPlayer player, AudioPlayer playerService) {
        this.player = player;
        this.playerService = playerService;
    }

    @Override
    public void run() {
        if (player.isPlayingNow()) {

            AudioTrack track = playerService.getCurrentTrack();
            if(track != null) {

                player.updateDuration();
                player.notifyTrackProgress(track);

                // This skips the save if one is already running, and otherwise saves at most once
                // every ten seconds.
                if (!playerService.saving &&
                        System.currentTimeMillis() > playerService.lastSaveTime + 1000 * 10) {

                    Log.d("AudioPlayer", "Saving AudioPlayer state at position: " + track.lastPlayedPosition);
                    playerService.saveNowPlaying();
                }

                // Track the play position every five minutes while not casting.
                if (!playerService.castActive
                        && System.currentTimeMillis() > playerService.lastTrackingTime + 1000 * 60 * 5) {

                    playerService.trackPlayPosition(track);
                }
            }

            // Check the time once each second
            playerService.handler.postDelayed(this, 1000);
        }
    }
}
