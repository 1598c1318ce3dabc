package com.amazon.geo.maps;

import android.app.Activity;

/**
 * Stand-in for Amazon maps' activity: a MapView can only be made inside one.
 */
public class MapActivity extends Activity {
}
