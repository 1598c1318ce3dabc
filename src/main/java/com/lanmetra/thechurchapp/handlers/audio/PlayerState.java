/*
 * Lifecycle states that the audio player reports to listeners through onStateChanged.
 */
package com.lanmetra.thechurchapp.handlers.audio;

public enum PlayerState {
    End, Error, Idle, Initialized, Paused, PlaybackCompleted, PlaybackLocationChanged, Prepared, Preparing, Started, Stopped, Seeking
}
