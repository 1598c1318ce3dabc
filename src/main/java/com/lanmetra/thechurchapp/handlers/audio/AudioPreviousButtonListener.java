package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.view.View;

import com.lanmetra.util.touch.LongPressTouchListener;

/**
 * Long-press handler that the rewind button takes: a tap skips to the previous track, and holding
 * it down scans backward (seekRelative(true)) until release.
 */
class AudioPreviousButtonListener extends LongPressTouchListener {
    final NowPlayingTabFragment owner;

    AudioPreviousButtonListener(NowPlayingTabFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onPress(View view) {
    }

    @Override
    public void onTap(View view) {
        this.owner.getPlayer().skipPrevious();
        this.owner.refreshTrackInfo();
    }

    @Override
    public void onRepeat(View view) {
        this.owner.getPlayer().seekRelative(true);
        this.owner.updatePlayButton();
    }

    @Override
    public void onRelease(View view) {
        // Ends the seek started by repeated onRepeat calls.
        this.owner.getPlayer().finishSeek();
    }
}
