/*
 * Subclasses MyLocationOverlay without adding behaviour; the constructor only hands the context
 * and map view to the superclass.
 */
package com.belvalix.rescueapp;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The overlay that marks the phone's own position on ShowMap1's map.
 */
public class GetLocation extends MyLocationOverlay {

	public GetLocation(Context context, MapView mapView) {
		super(context, mapView);
	}
}
