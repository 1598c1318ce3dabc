/*
 * Timer task that keeps a reference to its player service and does nothing when it runs.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import java.util.TimerTask;

class ServiceIdleTask extends TimerTask {

    final AudioPlayerService service;

    ServiceIdleTask(AudioPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Intentionally does nothing.
    }
}
