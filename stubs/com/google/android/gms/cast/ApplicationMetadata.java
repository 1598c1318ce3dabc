package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' metadata of a running receiver application, which cannot be
 * had here: the application's id.
 */
public class ApplicationMetadata {
	final String applicationId;

	public ApplicationMetadata(String applicationId) {
		this.applicationId = applicationId;
	}
}
