/*
 * Calls GoogleMapView.ensureMap again when posted, retrying until its map exists.
 */
package com.lanmetra.widgets.map;

class MapInitRetry implements Runnable{

	final GoogleMapView owner;
	
	MapInitRetry(GoogleMapView owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
        owner.ensureMap();
    }

}
