/*
 * Service connection that publishes the bound service to the AudioPlayer: on connect it unwraps
 * the local binder and sets playerService and serviceBound, and on disconnect it clears both, so
 * code that checks playerService for null sees the loss.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PlayerServiceConnection implements ServiceConnection {
    final AudioPlayer player;

    PlayerServiceConnection(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for an AudioPlayerService.LocalBinder, and any other binder throws
        // ClassCastException.
        AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
        player.playerService = binder.getService();
        player.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        player.playerService = null;
        player.serviceBound = false;
    }
}
