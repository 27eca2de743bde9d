/*
 * Stand-in for the Google Maps add-on: while my-location is on, it follows the fixes that
 * LocationManager delivers from the GPS and network providers.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager locationManager;
	private final MapView mapView;
	private boolean myLocationEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		myLocationEnabled = true;
		// Always true, where the add-on returns false when no provider could be registered.
		return true;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
		myLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** A real overlay marks the new position; with no map drawn this only asks for a redraw. */
	@Override
	public void onLocationChanged(Location location) {
		mapView.postInvalidate();
	}
}
