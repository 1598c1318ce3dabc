package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' cast media information, which cannot be had here: built with
 * MediaInfo.Builder, it holds the content id (its URL), content type, stream type and metadata.
 */
public class MediaInfo {
	public static final int STREAM_TYPE_BUFFERED = 1;

	final String contentId;
	String contentType;
	int streamType;
	MediaMetadata metadata;

	/**
	 * Only contentId and metadata have getters here; Play services also has getters for the
	 * content type and stream type.
	 */
	MediaInfo(String contentId) {
		this.contentId = contentId;
	}

	/** The content id: the media's URL. */
	public String getContentId() {
		return contentId;
	}

	/** The metadata. */
	public MediaMetadata getMetadata() {
		return metadata;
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
		public Builder setMetadata(MediaMetadata metadata) {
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
