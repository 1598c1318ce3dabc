package com.lanmetra.thechurchapp.handlers.audio;

import android.graphics.Bitmap;
import android.media.RemoteControlClient;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ImageUtils;

import java.util.ArrayList;

/**
 * After artwork loads, puts the first bitmap into the media session metadata.
 */
class PlaylistArtworkLockScreenUpdater implements ImageLoader.ImageLoadCallback {
    final AudioPlayer player;
    final ArrayList artworks;

    PlaylistArtworkLockScreenUpdater(AudioPlayer player, ArrayList artworks) {
        this.player = player;
        this.artworks = artworks;
    }

    /**
     * A failed load leaves the lock-screen artwork as it was.
     */
    @Override
    public void onLoadFailed(ImageView imageView) {
    }

    @Override
    public void onImageLoaded(ImageView imageView, boolean fromCache) {
        // An empty artwork list leaves the metadata unchanged.
        if (artworks.size() > 0) {
            // The list is read when the load completes. It must hold Bitmaps, or the cast throws.
            Bitmap artwork = (Bitmap) artworks.get(0);
            // Support is checked first, so mediaSession is read only where sessions exist.
            // editMetadata(false) keeps the other metadata, so only the artwork changes.
            if (player.isMediaSessionSupported() && player.mediaSession != null) {
                // A copy of the bitmap is stored under the artwork key; the edit is applied only
                // when media sessions are supported and one exists.
                player.mediaSession.editMetadata(false).putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, ImageUtils.BitmapUtils.copy(artwork)).apply();
            }
        }
    }
}
