/*
 * Image-load callback for the foreground album art. A successful load needs no extra work. A
 * failed one clears the bitmap and tag and makes the view INVISIBLE, which keeps its layout space.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;

class HiddenImageCallback implements ImageLoader.ImageLoadCallback {
    
    final AudioTrackGridAdapter adapter;
    
    HiddenImageCallback(AudioTrackGridAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onImageLoaded(ImageView iv, boolean fromCache) {
    
    }
    
    @Override
    public void onLoadFailed(ImageView iv) {
        // hide the image view
        if (iv != null) {
            iv.setImageBitmap(null);
            iv.setTag(null);
            iv.setVisibility(View.INVISIBLE);
        }
    }
}
