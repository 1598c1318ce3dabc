/*
 * Runnable that holds a player and context and calls navigateToPlayer only when run, so the
 * navigation can be handed to a thread or handler.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;

class PlayerStartRunnable implements Runnable {
    final AudioPlayer player;
    final Context context;

    PlayerStartRunnable(AudioPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    @Override
    public void run() {
        this.player.navigateToPlayer(this.context);
    }
}
