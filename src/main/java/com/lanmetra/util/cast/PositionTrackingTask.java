package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.api.PlayTrackingData;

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
        // Read once, since the main thread may clear it between the check and the call.
        PlayTrackingData track = tracker.currentTrack;
        if (tracker.casting && track != null)
            track.trackPlayPosition(CastHelper.getSeekPosition());
    }
}
