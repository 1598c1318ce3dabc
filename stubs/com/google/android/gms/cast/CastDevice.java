package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' cast device, which cannot be had here: a named device with
 * the capabilities it has (4 audio out, 1 video out).
 */
public class CastDevice {
	public static final int CAPABILITY_VIDEO_OUT = 1;
	public static final int CAPABILITY_AUDIO_OUT = 4;

	private final String name;
	private final int[] capabilities;

	/**
	 * Public here; Play services only hands out devices it has discovered.
	 */
	public CastDevice(String name, int... capabilities) {
		this.name = name;
		this.capabilities = capabilities;
	}

	/** Whether the device has every one of the capabilities. */
	public boolean hasCapabilities(int[] wanted) {
		for (int capability : wanted) {
			boolean found = false;
			for (int own : capabilities)
				found |= own == capability;
			if (!found)
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return name;
	}
}
