package com.lanmetra.util.cast;

import java.util.TimerTask;

/**
 * Reports the seek position on each tick while the tracker is casting with a current track.
 */
class PositionTrackingTask extends TimerTask {
    final CastPlayTracker tracker;

    PositionTrackingTask(CastPlayTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.casting && tracker.currentTrack != null)
            tracker.currentTrack.trackPlayPosition(CastHelper.getSeekPosition());
    }
}
