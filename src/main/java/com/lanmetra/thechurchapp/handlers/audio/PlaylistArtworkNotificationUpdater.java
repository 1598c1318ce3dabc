/*
 * Image-load callback that, once artwork loads, hands the first bitmap of the shared artworks list
 * to the bound player service as album art, and ignores failures.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ImageUtils;

import java.util.ArrayList;

class PlaylistArtworkNotificationUpdater implements ImageLoader.ImageLoadCallback {
    final AudioPlayer player;
    final ArrayList artworks;

    PlaylistArtworkNotificationUpdater(AudioPlayer player, ArrayList artworks) {
        this.player = player;
        this.artworks = artworks;
    }

    @Override
    public void onLoadFailed(ImageView imageView) {
    }

    @Override
    public void onImageLoaded(ImageView imageView, boolean fromCache) {
        // The list is read when the load finishes, not at construction, and an empty list does
        // nothing.
        if (artworks.size() > 0) {
            Bitmap artwork = (Bitmap) artworks.get(0);

            // playerService is null while no service is bound (see PlayerServiceConnection), and
            // then the art is skipped.
            if (player.playerService != null) {
                player.playerService.setAlbumArt(ImageUtils.BitmapUtils.copy(artwork));
            }
        }
    }
}
