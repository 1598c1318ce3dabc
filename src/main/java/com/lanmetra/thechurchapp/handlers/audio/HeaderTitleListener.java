/*
 * SAX end-text listener for the header title: each call replaces the handler's header with a new
 * Header holding only that title, so a second title element discards the first.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;

class HeaderTitleListener implements EndTextElementListener {
    final AudioPlaylistParser parser;
    final AudioHandler handler;

    HeaderTitleListener(AudioPlaylistParser parser, AudioHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String title) {
        this.handler.header = new Header();
        this.handler.header.title = title;
    }
}
