package com.lanmetra.thechurchapp.handlers.audio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * After artwork loads, sets the first bitmap as the background of the screen in front.
 */
class PlaylistArtworkBackgroundUpdater implements ImageLoader.ImageLoadCallback {
    /**
     * Not read by this callback.
     */
    final AudioPlayer player;
    final ArrayList artworks;

    PlaylistArtworkBackgroundUpdater(AudioPlayer player, ArrayList artworks) {
        this.player = player;
        this.artworks = artworks;
    }

    /**
     * A failed load leaves the background as it was.
     */
    @Override
    public void onLoadFailed(ImageView imageView) {
    }

    @Override
    public void onImageLoaded(ImageView imageView, boolean fromCache) {
        // An empty artwork list leaves the background unchanged.
        if (artworks.size() > 0) {
            // The list is read when the load completes, not when this is built. It must hold
            // Bitmaps, or the cast throws.
            Bitmap artwork = (Bitmap) artworks.get(0);
            // Wraps the bitmap with the app's resources so it is scaled for the device density.
            Drawable background = new BitmapDrawable(TheChurchApp.getAppContext().getResources(), artwork);
            ContextUtils.setBackgroundDrawable(background);
        }
    }
}
