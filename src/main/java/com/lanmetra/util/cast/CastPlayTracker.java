/*
 * Sends play, pause and position reports for media this app casts from its own session. Each
 * status update with changed media rechecks ownership and keeps or swaps the tracking data. By
 * player state it then starts a repeating timer and reports play, or stops the timer and reports
 * pause; finished playback reports the full duration and forgets the track. The timer runs
 * PositionTrackingTask, which reads currentTrack and casting on the timer thread, so both are
 * volatile.
 */
package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.api.PlayTrackingData;

import java.util.Timer;

public class CastPlayTracker implements CastCallbacks {
    private Timer trackingTimer = null;
    volatile PlayTrackingData currentTrack = null;
    volatile boolean casting = false;

    private void startTimer() {
        // Cancelling first leaves a single timer when playing is reported again.
        if (trackingTimer != null)
            trackingTimer.cancel();

        trackingTimer = new Timer();
        // Delay 0 reports a position at once, then every 300,000 ms (5 × 60 × 1000).
        trackingTimer.schedule(new PositionTrackingTask(this), 0, 5 * 60 * 1000);
    }

    private void stopTimer() {
        if (trackingTimer != null) {
            trackingTimer.cancel();
            trackingTimer = null;
        }
    }

    @Override
    public void onCastEnabled(boolean castEnabled) {
        // Turning cast off mid-play stops the timer and reports a pause at the last seek position.
        if (!castEnabled && casting && currentTrack != null) {
            stopTimer();
            currentTrack.trackEvent("pause", CastHelper.getSeekPosition());
        }
    }

    @Override
    public void onCastErrorRetryClicked() {

    }

    @Override
    public void onCastErrorCancelClicked() {

    }

    @Override
    public boolean onCastErrorWillShowDialog() {
        return false;
    }

    @Override
    public void onCastPlaybackStateUpdated(int castState, boolean remoteMediaChanged) {
        if (!remoteMediaChanged)
            return;

        casting = CastHelper.isOwnSession();
        if (!casting) {
            stopTimer();
            return;
        }

        PlayTrackingData playData = CastHelper.getPlayTrackingData();
        // A null from CastHelper keeps the held track; a different playId replaces it.
        if (currentTrack == null || (playData != null && !currentTrack.playId.equals(playData.playId)))
            currentTrack = playData;

        if (currentTrack == null)
            return;

        switch (castState) {
            case com.google.android.gms.cast.MediaStatus.PLAYER_STATE_PLAYING:
                startTimer();
                currentTrack.trackEvent("play", CastHelper.getSeekPosition());
                break;
            case com.google.android.gms.cast.MediaStatus.PLAYER_STATE_PAUSED:
                stopTimer();
                currentTrack.trackEvent("pause", CastHelper.getSeekPosition());
                break;
            case com.google.android.gms.cast.MediaStatus.PLAYER_STATE_IDLE:
                switch (CastHelper.getCastManager().getIdleReason()) {
                    case com.google.android.gms.cast.MediaStatus.IDLE_REASON_CANCELED:
                    case com.google.android.gms.cast.MediaStatus.IDLE_REASON_INTERRUPTED:
                        stopTimer();
                        currentTrack.trackEvent("pause", CastHelper.getSeekPosition());
                        break;
                    case com.google.android.gms.cast.MediaStatus.IDLE_REASON_FINISHED:
                        // Reports the duration as the final position, then drops the track so the
                        // next media change picks up fresh data.
                        currentTrack.trackPlayPosition(CastHelper.getDuration());
                        currentTrack = null;
                        stopTimer();
                        break;
                    // None, error, buffering and unknown states send nothing and leave the timer
                    // as it is.
                    case com.google.android.gms.cast.MediaStatus.IDLE_REASON_NONE:
                    case com.google.android.gms.cast.MediaStatus.IDLE_REASON_ERROR:
                    default:
                        break;
                }
                break;
            case com.google.android.gms.cast.MediaStatus.PLAYER_STATE_BUFFERING:
            case com.google.android.gms.cast.MediaStatus.PLAYER_STATE_UNKNOWN:
            default:
                break;
        }
    }
}
