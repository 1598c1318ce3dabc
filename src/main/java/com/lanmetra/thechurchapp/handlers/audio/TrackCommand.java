/*
 * Listener visitor that passes the track and player captured at construction to each visited
 * listener's onTrackChanged, with outer.super() binding it to the enclosing AudioPlayer.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class TrackCommand extends AudioPlayer.ListenerVisitor {
    final AudioPlayer outer;
    final AudioTrack track;
    final AudioPlayer player;

    TrackCommand(AudioPlayer outer, AudioTrack track, AudioPlayer player) {
        outer.super();
        this.outer = outer;
        this.track = track;
        this.player = player;
    }

    @Override
    public void visit(AudioPlayer.PlayerListener listener) {
        listener.onTrackChanged(this.track, this.player);
    }
}
