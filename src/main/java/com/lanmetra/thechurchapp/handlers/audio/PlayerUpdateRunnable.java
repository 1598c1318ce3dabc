/*
 * Runnable whose run calls the stored player's play(), so starting playback can be deferred.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class PlayerUpdateRunnable implements Runnable {
    final AudioPlayer player;

    PlayerUpdateRunnable(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.play();
    }
}
