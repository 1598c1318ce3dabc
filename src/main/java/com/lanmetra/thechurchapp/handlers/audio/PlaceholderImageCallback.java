package com.lanmetra.thechurchapp.handlers.audio;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LayoutUtils;

/**
 * Callback for the background layer: shows a colored placeholder until real art loads.
 */
class PlaceholderImageCallback implements ImageLoader.ImageLoadCallback {
    
    final AudioTrackGridAdapter adapter;
    
    PlaceholderImageCallback(AudioTrackGridAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onImageLoaded(ImageView iv, boolean fromCache) {
        // hide the placeholder container and clear the placeholder color
        if (iv != null) {
            // Once art has loaded, the placeholder in the parent container is hidden and the
            // placeholder color is cleared.
            LayoutUtils.setPlaceholderVisibility((View)iv.getParent(), View.GONE);
            iv.setBackgroundResource(0);
        }
    }
    
    @Override
    public void onLoadFailed(ImageView iv) {
        // show the image view, load a placeholder color
        if (iv != null) {
            LayoutUtils.setPlaceholderVisibility((View)iv.getParent(), View.VISIBLE);
            iv.setBackgroundResource(R.color.logo_loader_background);
            iv.setImageBitmap(null);
            iv.setTag(null);
        }
    }
}
