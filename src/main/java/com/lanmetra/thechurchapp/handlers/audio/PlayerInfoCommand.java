/*
 * Listener visitor that reports buffering: each visit reads the player's current buffer percent
 * and passes it to onBuffering, so each listener gets the value read at its own visit.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class PlayerInfoCommand extends AudioPlayer.ListenerVisitor {
    final AudioPlayer outer;
    final AudioPlayer player;

    PlayerInfoCommand(AudioPlayer outer, AudioPlayer player) {
        outer.super();
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void visit(AudioPlayer.PlayerListener listener) {
        listener.onBuffering(this.player.getBufferPercent());
    }
}
