/*
 * Shows the now-playing screen full-screen, with no action bar and no options menu. It tracks
 * whether it is stopped: an intent that arrives while stopped finishes the activity and asks the
 * player to resume navigation instead of reusing the screen. On destroy it clears the player's
 * context.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;

public class NowPlayingActivity extends FullscreenFragmentActivity {

    private boolean stopped = false;

    @Override
    protected void clearWindowBackground() {
        super.clearWindowBackground();

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean supportsImmersiveMode() {
        // Immersive layout needs API 16 (JELLY_BEAN) or later, and on older devices onCreate skips
        // the system UI flags.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        setActionBarVisible(false);

        if (supportsImmersiveMode()) {
            // These flags lay the content out behind the status and navigation bars without hiding
            // the bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onDestroy() {
        AudioPlayer.clearContext();
        stopped = false;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent after the activity was stopped closes it instead of reusing it.
        if (stopped) {
            finish();
            AudioPlayer.getInstance().resumeNavigation();
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        stopped = true;

        super.onStop();
    }
}
