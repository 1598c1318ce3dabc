/*
 * Converts between a list of tracks and one XML document whose audioTracks root holds one
 * audioTrack element per track. Serializing joins each track's own XML after stripping its
 * declaration. Deserializing parses the whole document, puts the declaration back on each
 * audioTrack element and hands it to AudioTrack.deserialize, so both directions depend on
 * AudioTrack's own per-track format.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.util.Log;

import com.lanmetra.util.XmlUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AudioTrackStore {

    private static final String TAG = "AudioTrackStore";

	/* SERIALIZATION */

    private static String parentNodeName = "audioTracks";
    private static String childNodeName = "audioTrack";

    /**
     * Serializes a list of tracks.
     */
    public static String serializeTracks(ArrayList<AudioTrack> tracks) {
        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        body.append("<").append(parentNodeName).append(">");
        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                // Each track's XML carries its own declaration, which has to be removed because a
                // declaration may only appear at the start of a document.
                String trackXml = AudioTrack.serialize(tracks.get(i)).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
                body.append(trackXml);
            }
        }
        body.append("</").append(parentNodeName).append(">");

        return body.toString();
    }

    private static AudioTrack parseTrack(Node node) {
        String xml = XmlUtils.toXmlString(node);
        if (xml != null && xml.length() > 0) {
            xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml;
            return AudioTrack.deserialize(xml);
        }
        return null;
    }

    /**
     * Deserializes an XML blob into an array of tracks.
     */
    public static ArrayList<AudioTrack> deserializeTracks(String xml) {
        ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();

        Document doc = parseDocument(xml);
        // parseDocument logs any parse exception and returns null, so unparseable input gives an
        // empty list rather than an exception.
        if (doc == null) {
            Log.d(TAG, "There are no audio tracks to deserialize");
            return tracks;
        }

        NodeList nodes = doc.getElementsByTagName(childNodeName);
        for (int i = 0; i < nodes.getLength(); i++) {
            AudioTrack track = parseTrack(nodes.item(i));
            // Elements that serialize to empty text, or that AudioTrack.deserialize returns null
            // for, are skipped.
            if (track != null) {
                tracks.add(track);
            }
        }

        return tracks;
    }
    private static Document parseDocument(String xml) {
        Document doc = null;
        try {
            doc = XmlUtils.parse(xml);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return doc;
    }
}
