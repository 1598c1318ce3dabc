package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' cast media information, which cannot be had here, under its
 * plain name: built with MediaInfo.Builder; the cast manager gives it back as an i.
 */
public class MediaInfo extends i {
	public static final int STREAM_TYPE_BUFFERED = 1;

	MediaInfo(String contentId) {
		super(contentId);
	}

	/** Builds media information for a content id. */
	public static class Builder {
		private final MediaInfo info;

		public Builder(String contentId) {
			info = new MediaInfo(contentId);
		}

		public Builder setContentType(String contentType) {
			info.contentType = contentType;
			return this;
		}

		/** Sets the metadata. */
		public Builder a(MediaMetadata metadata) {
			info.metadata = metadata;
			return this;
		}

		public Builder setStreamType(int streamType) {
			info.streamType = streamType;
			return this;
		}

		public MediaInfo build() {
			return info;
		}
	}
}
