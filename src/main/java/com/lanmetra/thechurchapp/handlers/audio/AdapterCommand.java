package com.lanmetra.thechurchapp.handlers.audio;

/**
 * Sends a new player state to each listener.
 */
class AdapterCommand extends AudioPlayer.ListenerVisitor {
    final AudioPlayer outer;
    final PlayerState adapter;

    AdapterCommand(AudioPlayer outer, PlayerState adapter) {
        outer.super();
        this.outer = outer;
        this.adapter = adapter;
    }

    @Override
    public void visit(AudioPlayer.PlayerListener listener) {
        listener.onStateChanged(this.adapter);
    }
}
