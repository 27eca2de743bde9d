/*
 * Stand-in for the Google Maps add-on: moves and zooms its MapView. Zoom levels run from 1 to 21.
 */
package com.google.android.maps;

public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Returns the zoom level set, kept within 1 to 21. */
	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoomLevel;
	}

	/** Returns false when the map is already at its closest. */
	public boolean zoomIn() {
		int before = mapView.zoomLevel;
		return setZoom(before + 1) != before;
	}

	/** Returns false when the map is already at its farthest. */
	public boolean zoomOut() {
		int before = mapView.zoomLevel;
		return setZoom(before - 1) != before;
	}

	/** Zooms in; with no tiles drawn there is no pixel to keep in place. */
	public boolean zoomInFixing(int xPixel, int yPixel) {
		return zoomIn();
	}

	public void animateTo(GeoPoint point) {
		// Jumps to the point at once, where the add-on animates the map there.
		mapView.mapCenter = point;
		mapView.invalidate();
	}
}
