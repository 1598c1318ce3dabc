/*
 * Appends each element's URL-decoded text to the shared list, so repeated elements collect in the
 * order the parser ends them.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;
import java.util.ArrayList;

final class AlternativeRowListener implements EndTextElementListener {
    
    final ArrayList list;
    
    AlternativeRowListener(ArrayList list) {
        this.list = list;
    }
    
    @Override
    public void end(String body) {
        list.add(URLDecoder.decode(body));
    }
}
