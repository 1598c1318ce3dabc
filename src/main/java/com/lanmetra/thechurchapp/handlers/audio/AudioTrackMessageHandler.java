/*
 * Handler bound to the given Looper that casts each message's obj to an AudioTrack and passes it
 * to the owner's notifyTrackChanged on that looper's thread.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AudioTrackMessageHandler extends Handler {
    final AudioLibrary owner;

    AudioTrackMessageHandler(AudioLibrary owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AudioTrack track = (AudioTrack) msg.obj;
        this.owner.notifyTrackChanged(track);
    }
}
