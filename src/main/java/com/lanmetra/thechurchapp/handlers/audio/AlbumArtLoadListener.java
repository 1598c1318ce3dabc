/*
 * Image-load callback for the now-playing album art that switches the fragment between its
 * placeholder, loading indicator and the image. On failure it hides the image and shows the
 * placeholder. On success it scales the image to fit the art container's layout size while keeping
 * its aspect ratio. It then hides the loading view and placeholder and reveals the image, animated
 * unless the fragment is still inflating.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LayoutUtils;
import com.lanmetra.util.ViewUtils;

class AlbumArtLoadListener implements ImageLoader.ImageLoadCallback {
    final NowPlayingTabFragment fragment;
    final Context context;

    AlbumArtLoadListener(NowPlayingTabFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onLoadFailed(ImageView imageView) {
        imageView.setVisibility(View.INVISIBLE);
        LayoutUtils.setPlaceholderVisibility(fragment.rootView, View.VISIBLE);
        // Stops the logo loader's animation so it no longer runs after the art has failed.
        fragment.clearAnimation(R.id.logo_loader_container);
        // The loading view is looked up and null-checked, so a missing view is simply skipped.
        View loading = fragment.findView(R.id.nowplaying_albumart_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageLoaded(ImageView imageView, boolean fromCache) {

        // A null drawable leaves nothing to show, so the callback then changes no view at all.
        if (imageView.getDrawable() != null) {

            View nowplaying_albumart_container = fragment.findView(R.id.nowplaying_albumart_container);
            View loading = fragment.findView(R.id.nowplaying_albumart_loading);

            // scale albumart
            ViewGroup.LayoutParams params = nowplaying_albumart_container.getLayoutParams();
            int maxWidth = params.width;
            int maxHeight = params.height;
            int imageWidth = imageView.getDrawable().getIntrinsicWidth();
            int imageHeight = imageView.getDrawable().getIntrinsicHeight();
            float w = (float) maxWidth / imageWidth;
            float h = (float) maxHeight / imageHeight;
            // The smaller ratio makes both sides fit: a 300x200 container and a 600x300 image give
            // w 0.5 and h about 0.67, so s is 0.5 and the size is 300x150.
            float s = Math.min(w, h);
            int sw = (int) (s * imageWidth);
            int sh = (int) (s * imageHeight);
            ViewUtils.setSize(imageView, sw, sh);

            loading.setVisibility(View.GONE);
            LayoutUtils.setPlaceholderVisibility(fragment.rootView, View.INVISIBLE);
            // During inflation the animation is skipped and the image appears at once.
            if (fragment.inflating) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                ViewUtils.setVisibleAnimated(imageView, true, context);
            }
            // The art's animation is cleared only when the scaled size is nonzero; a zero-size
            // result leaves it running.
            if (sw > 0 && sh > 0) {
                fragment.clearAnimation(R.id.nowplaying_albumart);
            }
        }
    }
}
