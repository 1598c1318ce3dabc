/*
 * Builds an AudioHandler's playlist, header and sharing data from an XML document rooted at data,
 * using Android's SAX element tree. The listeners for name, artist, link, album art, duration and
 * downloadable all write into one shared AudioTrack, and the song end listener copies that track
 * into the playlist. For that reason every listener must be registered before Xml.parse runs.
 * Parse errors reach the caller as RuntimeException.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerData;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.sharing.SharingParser;

import java.util.ArrayList;

public class AudioPlaylistParser implements ContentParser {
    @Override
    public void parse(String content, HandlerData handlerData) {
        final AudioHandler handler = (AudioHandler) handlerData;

        // The playlist is replaced at the start of each call, and tracks are added while parsing,
        // so a failed parse leaves a partly filled list rather than the previous one.
        handler.playlist = new ArrayList();

        // One track instance serves every song, and each song's end listener copies it out.
        final AudioTrack track = new AudioTrack();

        RootElement root = new RootElement("data");
        handler.sharingData = new SharingData();
        SharingParser.parse(root, handler.sharingData);
        Element headerElement = root.getChild("header");
        // requireChild makes a missing songs element, or a song without a name, fail the parse,
        // while the other children are optional.
        Element songsElement = root.requireChild("songs");
        Element songElement = songsElement.getChild("song");
        Element titleElement = headerElement.getChild("title");
        titleElement.setEndTextElementListener(new HeaderTitleListener(this, handler));

        Element nameElement = songElement.requireChild("name");
        nameElement.setEndTextElementListener(new TrackTitleListener(this, track));

        Element artistElement = songElement.getChild("artist");
        artistElement.setEndTextElementListener(new TrackArtistListener(this, track));

        Element linkElement = songElement.getChild("link");
        linkElement.setEndTextElementListener(new TrackAudioUrlListener(this, track));

        Element albumArtElement = songElement.getChild("albumart");
        albumArtElement.setEndTextElementListener(new TrackAlbumArtListener(this, track));

        // Both albumart listeners write the same field, so within a song the element that closes
        // later wins.
        Element albumArtDoubleElement = songElement.getChild("http://dashboard.feeds.example/platform/feeds/schemas/double/", "albumart");
        albumArtDoubleElement.setEndTextElementListener(new TrackAlbumArtDoubleListener(this, track));

        Element durationElement = songElement.getChild("duration");
        durationElement.setEndTextElementListener(new TrackDurationListener(this, track));

        Element downloadableElement = songElement.getChild("downloadable");
        downloadableElement.setEndTextElementListener(new TrackDownloadableListener(this, track));

        songElement.setEndElementListener(new TrackEndListener(this, track, handler));

        try {
            // Every listener registered above fires during this call, on the calling thread.
            Xml.parse(content, root.getContentHandler());
            Log.i("AudioParser", "Parsed");
        } catch (Exception e) {
            // Checked SAX errors, including missing required elements, are rethrown unchecked.
            throw new RuntimeException(e);
        }

    }


}
