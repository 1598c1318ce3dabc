/*
 * Listener visitor that passes the PlayerState captured at construction to each visited listener's
 * onStateChanged, so all of them receive the same state.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class StateCommand extends AudioPlayer.ListenerVisitor {
    final AudioPlayer outer;
    final PlayerState state;

    StateCommand(AudioPlayer outer, PlayerState state) {
        outer.super();
        this.outer = outer;
        this.state = state;
    }

    @Override
    public void visit(AudioPlayer.PlayerListener listener) {
        listener.onStateChanged(this.state);
    }
}
