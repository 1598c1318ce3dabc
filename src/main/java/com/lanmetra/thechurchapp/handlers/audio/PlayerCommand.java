/*
 * Listener visitor that calls onPlayerChanged with the player captured at construction on each
 * visited listener, and outer.super() binds it to the enclosing AudioPlayer.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class PlayerCommand extends AudioPlayer.ListenerVisitor {
    final AudioPlayer outer;
    final AudioPlayer player;

    PlayerCommand(AudioPlayer outer, AudioPlayer player) {
        outer.super();
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void visit(AudioPlayer.PlayerListener listener) {
        listener.onPlayerChanged(this.player);
    }
}
