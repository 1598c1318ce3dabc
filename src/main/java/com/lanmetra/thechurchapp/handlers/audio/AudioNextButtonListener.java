package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.view.View;

import com.lanmetra.util.touch.LongPressTouchListener;

/**
 * Long-press handler that the forward button takes: a tap skips to the next track, and holding it
 * down scans forward (seekRelative(false)) until release.
 */
class AudioNextButtonListener extends LongPressTouchListener {
    final NowPlayingTabFragment owner;

    AudioNextButtonListener(NowPlayingTabFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onTap(View v) {
        owner.getPlayer().skipNext();
        owner.refreshTrackInfo();
    }

    @Override
    public void onPress(View v) {
    }

    @Override
    public void onRepeat(View v) {
        owner.getPlayer().seekRelative(false);
        owner.updatePlayButton();
    }

    @Override
    public void onRelease(View v) {
        // Ends the seek started by repeated onRepeat calls.
        owner.getPlayer().finishSeek();
    }
}
