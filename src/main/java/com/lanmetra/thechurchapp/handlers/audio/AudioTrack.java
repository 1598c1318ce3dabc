package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.google.android.gms.cast.MediaMetadata;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.SafeStrings;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.UrlUtils;
import com.lanmetra.util.cast.CastHelper;

import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single audio item with its playback position and download progress. The fields marked for JSON
 * form its JSON shape; everything else is saved through the xml in serialize and deserialize.
 */
public class AudioTrack {

	////////////
	//
	// Fields and Enumerations
	//

	private static final String TAG = "AudioTrack";

    @Expose @SerializedName("subtitle") public String artist;
	@Expose @SerializedName("extraSubtitles") public List<String> alternativeRows;
    public URL albumArtUrl;
    public String albumArtFilePath;
    public URL audioUrl;
    public Date date;
    @Expose public String title;
    public double duration;
    public String downloadedFilePath;
    /**
     * A value of -1 means the track has never been played; isNew depends on it being negative.
     */
    public int lastPlayedPosition = -1;
    public boolean downloadable = true;
    public DownloadState downloadState = DownloadState.UNKNOWN;
    public long downloadTotalBytes = 0;
    public long downloadBytesComplete = 0;
    public long downloadTimeRemaining = -1;
    @Expose public PlayTrackingData playTrackingData = null;
    @Expose public MediaSet media;
    public String sapId;

    /**
     * The root tag name, used by both serialize and deserialize, so the two always agree.
     */
    public static final String SERIALIZED_ROOT_ELEMENT = "audioTrack";

	/**
	 * Indicates the current status of the download.
	 */
    public enum DownloadState {
		UNKNOWN,
		ONLINE_FILE,
		ONLINE_STREAM,
		DOWNLOAD_PENDING,
		DOWNLOAD_IN_PROGRESS,
		DOWNLOAD_COMPLETE,
		DOWNLOAD_FAILED, DELETED,
	}

	// Cached cast metadata, built on first use.
	private MediaMetadata castMediaMetadata = null;


	////////////
	//
	// Public Static Methods
	//

	/**
	 * Builds a track from its xml form. Returns null if the xml cannot be parsed.
	 */
    public static AudioTrack deserialize(String xml) {
        AudioTrack track = new AudioTrack();
        ArrayList<String> rows = new ArrayList<>();

        // alternativeRows is a required child, so xml without that element fails to parse and
        // deserialize returns null.
        RootElement root = new RootElement(SERIALIZED_ROOT_ELEMENT);
        Element rowsElement = root.requireChild("alternativeRows");

        root.getChild("title").setEndTextElementListener(new TitleListener(track));
        root.getChild("artist").setEndTextElementListener(new ArtistListener(track));
        root.getChild("albumArtUrl").setEndTextElementListener(new AlbumArtUrlListener(track));
        root.getChild("albumArtFilePath").setEndTextElementListener(new AlbumArtFilePathListener(track));
        root.getChild("audioUrl").setEndTextElementListener(new AudioUrlListener(track));
        root.getChild("downloadedFilePath").setEndTextElementListener(new DownloadedFilePathListener(track));
        root.getChild("date").setEndTextElementListener(new DateListener(track));
        root.getChild("duration").setEndTextElementListener(new DurationListener(track));
        root.getChild("lastPlayedPosition").setEndTextElementListener(new LastPlayedPositionListener(track));
        root.getChild("downloadable").setEndTextElementListener(new DownloadableListener(track));
        root.getChild("downloadState").setEndTextElementListener(new DownloadStateListener(track));
        root.getChild("playTrackingData").setEndTextElementListener(new PlayTrackingListener(track));
        root.getChild("sapId").setEndTextElementListener(new SapIdListener(track));
        rowsElement.getChild("alternativeRow").setEndTextElementListener(new AlternativeRowListener(rows));

        try {
            Xml.parse(xml, root.getContentHandler());
            // This is set only after a successful parse, so an empty rows element gives an empty
            // list, not null.
            track.alternativeRows = rows;

            // Older saved tracks have no download state, so infer it from the downloaded file.
            if (track.downloadState == DownloadState.UNKNOWN && StringUtils.isNotEmpty(track.downloadedFilePath)) {
                track.downloadState = DownloadState.DOWNLOAD_COMPLETE;
            }
        } catch (Exception e) {
            Log.d(TAG, "Deserialize Error: " + e);
            track = null;
        }

        return track;
    }

	/**
	 * Writes the track to its xml form.
	 */
    public static String serialize(AudioTrack track) {
        // Every text value is URL-encoded on write, so the xml stays well formed whatever
        // characters a title or path contains.
        StringBuffer xml = new StringBuffer();

        String title = SafeStrings.orEmpty(track.title);
        String artist = SafeStrings.orEmpty(track.artist);
        String albumArtUrl = UrlUtils.urlToString(track.getAlbumArtUrl(), "");
        String audioUrl = UrlUtils.urlToString(track.getAudioUrl(), "");
        String albumArtFilePath = SafeStrings.orEmpty(track.albumArtFilePath);
        String downloadedFilePath = SafeStrings.orEmpty(track.downloadedFilePath);
        // The date is stored as epoch milliseconds; a null date is written as an empty element.
        String date = track.date != null ? Long.toString(track.date.getTime()) : "";
        String duration = Double.toString(track.duration);
        String lastPlayedPosition = Integer.toString(track.lastPlayedPosition);
        // The getters are used rather than the raw fields, so values stored in the media set are
        // the ones written.
        String downloadable = Boolean.toString(track.isDownloadable());
        String downloadState = track.downloadState.toString();
        String sapId = SafeStrings.orEmpty(track.getSapId());

        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<").append(SERIALIZED_ROOT_ELEMENT).append(">");
        xml.append("<title>").append(URLEncoder.encode(title)).append("</title>");
        xml.append("<artist>").append(URLEncoder.encode(artist)).append("</artist>");
        xml.append("<albumArtUrl>").append(URLEncoder.encode(albumArtUrl)).append("</albumArtUrl>");
        xml.append("<albumArtFilePath>").append(URLEncoder.encode(albumArtFilePath)).append("</albumArtFilePath>");
        xml.append("<audioUrl>").append(URLEncoder.encode(audioUrl)).append("</audioUrl>");
        xml.append("<downloadedFilePath>").append(URLEncoder.encode(downloadedFilePath)).append("</downloadedFilePath>");
        xml.append("<date>").append(URLEncoder.encode(date)).append("</date>");
        xml.append("<duration>").append(URLEncoder.encode(duration)).append("</duration>");
        xml.append("<lastPlayedPosition>").append(URLEncoder.encode(lastPlayedPosition)).append("</lastPlayedPosition>");
        xml.append("<downloadable>").append(URLEncoder.encode(downloadable)).append("</downloadable>");
        xml.append("<downloadState>").append(URLEncoder.encode(downloadState)).append("</downloadState>");
        xml.append("<sapId>").append(URLEncoder.encode(sapId)).append("</sapId>");

        xml.append("<alternativeRows>");
        for (int i = 0; track.alternativeRows != null && i < track.alternativeRows.size(); i++) {
            String row = track.alternativeRows.get(i);
            if (row == null) {
                row = "";
            }
            xml.append("<alternativeRow>").append(URLEncoder.encode(row)).append("</alternativeRow>");
        }
        xml.append("</alternativeRows>");

        // The tracking data is written as raw JSON with no encoding, and the element is left out
        // entirely when it is null.
        if (track.playTrackingData != null) {
            xml.append("<playTrackingData>").append(track.playTrackingData.toJson()).append("</playTrackingData>");
        }

        xml.append("</").append(SERIALIZED_ROOT_ELEMENT).append(">");
        return xml.toString();
    }

	/**
	 * Returns the artist, or the first alternative row when there is no artist.
	 *
	 * @return The subtitle text for the track, or null if there is none.
	 */
	public String getSubtitle(){
		// A non-null but empty artist still counts as the subtitle here, unlike in
		// getCastSubtitle.
		String subtitle = null;

		if(artist != null) {
			subtitle = artist;
		}
		else if(alternativeRows != null && alternativeRows.size() > 0) {
			subtitle = alternativeRows.get(0);
		}

		return subtitle;
	}

    /**
     * Fallback order is artist (if non-empty), then the long-form date, then the first alternative
     * row. Returns null if none of these is present.
     */
    public String getCastSubtitle() {
        String subtitle = null;

        if(StringUtils.isNotEmpty(artist)) {
            subtitle = artist;
        }
        else if(date != null) {
            subtitle = DateFormat.getDateInstance(DateFormat.LONG).format(date);
        }
        else if(alternativeRows != null && alternativeRows.size() > 0) {
            subtitle = alternativeRows.get(0);
        }

        return subtitle;
    }

	/**
	 * Built once and reused. Later changes to the title or art, and any different shareData, do
	 * not reach the cached value.
	 */
	private MediaMetadata getCastMediaMetadata(SharingData shareData) {
		if(castMediaMetadata == null) {
            castMediaMetadata = CastHelper.buildMediaMetadata(
					MediaMetadata.MEDIA_TYPE_MUSIC_TRACK,
                    title,
					getCastSubtitle(),
                    getAlbumArtImages(),
					new PlayTrackingData(this),
					shareData);
		}
		return castMediaMetadata;
	}

    /**
     * Creates the media set lazily, so it never returns null.
     */
    private MediaSet getMediaSet() {
        if (media == null) {
            media = new MediaSet();
        }

        // Tracks restored from the older xml format have no audio media item, so build one
        // from the legacy fields.
        if (media.getAudioMediaItem() == null && audioUrl != null) {
            media.addItem(audioUrl, null);

            // This recursive call is safe because an audio item now exists, so the branch is not
            // taken again.
            MediaSet.MediaItem item = getMediaSet().getAudioMediaItem();
            item.downloadable = downloadable;
            item.sapId = sapId;
            ImageSet images = new ImageSet();
            // The legacy album art is recorded at a width of 640.
            images.addItem(albumArtUrl, 640, null);
            item.images = images;
        }
        return media;
    }

    public void castAudio(SharingData shareData) {
        CastHelper.castMedia(getAudioUrlString(), getCastMediaMetadata(shareData), true, lastPlayedPosition);
    }

    public boolean isDownloadable() {
        MediaSet.MediaItem item = getMediaSet().getAudioMediaItem();
        // Values in the media item take precedence over the legacy field.
        return  item != null ? item.downloadable : downloadable;
    }

    public ImageSet getAlbumArtImages() {
        MediaSet.MediaItem item = getMediaSet().getAudioMediaItem();
        return item != null ? item.images : null;
    }

    public URL getAlbumArtUrl() {
        // A width of -1 is passed through unchanged to getOptimalUrlForWidth.
        return getAlbumArtUrlForWidth(-1);
    }

    public URL getAlbumArtUrlForWidth(int width) {
        URL source = null;
        ImageSet images = getAlbumArtImages();
        if (images != null) {
            source = images.getOptimalUrlForWidth(width);
        } else {
            source = albumArtUrl;
        }
        return source;
    }

    public String getAlbumArtSource() {
		// A local copy of the art is preferred over the remote URL.
		if (albumArtFilePath != null) {
            return albumArtFilePath;
        }

        return UrlUtils.urlToString(getAlbumArtUrl(), null);
	}

	public URL getAudioUrl() {
        return getMediaSet().getAudioUrl();
	}

    public String getAudioUrlString() {
        return UrlUtils.urlToString(getAudioUrl(), null);
    }

	/**
	 * Retrieves the downloadFileLocation, which represents the file location in the local device file
	 * store. This location is used by the MediaPlayer when the audio file has been fully downloaded.
	 *
	 * @return a string representing the local file location of the downloaded audio-file
	 */
	public String getAudioSource() {
        // Falls back to streaming the remote URL until the download is complete.
        return isDownloadComplete() ? downloadedFilePath : getAudioUrlString();
	}

	/**
	 * Returns one of the alternative text rows associated with the track.
	 *
	 * @param index A zero-based position index for the alternative row requested.
	 * @return A String representing the individual alternative row at the requested position. Will return
	 * null if the requested row does not exist in the list.
	 */
	public String getAlternativeRow(int index){
		// A negative index is not checked and reaches List.get.
		if(alternativeRows != null && index < alternativeRows.size())
			return alternativeRows.get(index);
		else
			return null;
	}

    public boolean isDownloadComplete() {
        // The file exists (it has been downloaded)
        // AND
        // The download has not been removed (download complete)
        return StringUtils.isNotEmpty(downloadedFilePath) && downloadState == DownloadState.DOWNLOAD_COMPLETE;
    }

    /**
     * Indicates whether this downloaded item has not been played yet.
     */
    public boolean isNew() {
        return isDownloadComplete() && lastPlayedPosition < 0;
    }

	public String getSapId() {
        MediaSet.MediaItem item = getMediaSet().getAudioMediaItem();
        return item != null ? item.sapId : sapId;
    }

    /**
     * Download byte counts, sapId and playTrackingData are not reset here.
     */
    public void reuse() {
        // Reset the track fields so this object can be used for a possibly non-matching track.
        title = null;
        artist = null;
        alternativeRows = null;
        albumArtUrl = null;
        audioUrl = null;
        date = null;
        duration = 0;
        downloadedFilePath = null;
        albumArtFilePath = null;
        lastPlayedPosition = -1;
        downloadable = true;
        downloadState = DownloadState.UNKNOWN;
        downloadTimeRemaining = -1;
        media = null;
        castMediaMetadata = null;
    }

	/**
	 * Determines if the provided AudioTrack matches this one.
	 *
	 * @param track - A reference to the AudioTrack we are checking against this object.
	 * @return True if both object represent the same AudioTrack; otherwise, false.
	 */
	public boolean matches(AudioTrack track) {
        // Compares the audio URLs of the media sets, so two tracks without one never match.
        return getAudioUrl() != null && track != null && getAudioUrl().equals(track.getAudioUrl());

	}

    public void setAudioUrl(URL audioUrl) {
        this.audioUrl = audioUrl;

        // RTSP sources can only be streamed, so they are marked as such immediately.
        if (audioUrl != null && audioUrl.getProtocol().equals("rtsp")) {
            downloadState = DownloadState.ONLINE_STREAM;
        }
    }

    public AudioTrack copy() {
        AudioTrack copy = new AudioTrack();

        copy.title = this.title;
        copy.artist = this.artist;
        // The list is shared with the original, not copied.
        copy.alternativeRows = this.alternativeRows;
        copy.albumArtUrl = this.albumArtUrl;
        copy.audioUrl = this.audioUrl;
        copy.date = this.date;
        copy.duration = this.duration;
        copy.downloadedFilePath = this.downloadedFilePath;
        copy.lastPlayedPosition = this.lastPlayedPosition;
        copy.downloadable = this.downloadable;
        copy.downloadState = this.downloadState;
        // The media set is shared too; it holds the URL of a track built from JSON.
        copy.media = this.media;
        copy.albumArtFilePath = this.albumArtFilePath;
        copy.sapId = this.sapId;

        return copy;
    }

    /**
     * Clears the downloaded file paths and resets the download state.
     */
    public void clearOfflineData() {
        downloadedFilePath = null;
        albumArtFilePath = null;
        downloadTimeRemaining = -1;

        // Streams keep their stream state, and all other tracks go back to being online files.
        if (downloadState != DownloadState.ONLINE_STREAM) {
            downloadState = DownloadState.ONLINE_FILE;
        }
    }
}
