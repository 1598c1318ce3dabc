package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' remote media status, which cannot be had here: the player
 * states and the reasons a player is idle.
 */
public class MediaStatus {
	public static final int PLAYER_STATE_UNKNOWN = 0;
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSED = 3;
	public static final int PLAYER_STATE_BUFFERING = 4;

	public static final int IDLE_REASON_NONE = 0;
	public static final int IDLE_REASON_FINISHED = 1;
	public static final int IDLE_REASON_CANCELED = 2;
	public static final int IDLE_REASON_INTERRUPTED = 3;
	public static final int IDLE_REASON_ERROR = 4;
}
