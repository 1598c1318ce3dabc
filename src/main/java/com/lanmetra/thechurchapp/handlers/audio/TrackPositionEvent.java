/*
 * Delivers one progress update: each visit passes the stored track, position and duration to that
 * listener's onTrackProgress.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class TrackPositionEvent extends AudioPlayer.ListenerVisitor {

    final AudioPlayer player;
    final AudioTrack track;
    final int position;
    final int duration;

    TrackPositionEvent(AudioPlayer player, AudioTrack track, int position, int duration) {
        // The outer player instance must be given because the base class is an inner class.
        player.super();
        this.player = player;
        this.track = track;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void visit(AudioPlayer.PlayerListener listener) {
        listener.onTrackProgress(this.track, this.position, this.duration);
    }
}
