/*
 * Stand-in for the Google Maps add-on, which no registry serves and which draws its tiles from
 * Google's servers: a plain Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
