/*
 * Stand-in for the Google Maps add-on, whose tiles come from Google's servers: a view that keeps
 * the map's state (zoom level, centre, satellite or street mode, overlays) and draws no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	int zoomLevel = MapController.MIN_ZOOM;
	GeoPoint mapCenter = new GeoPoint(0, 0);
	private boolean satellite;
	private boolean streetView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomButtonsController zoomButtonsController;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/** Shows or hides the zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
		getZoomButtonsController().setVisible(on);
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtonsController == null)
			zoomButtonsController = new ZoomButtonsController(this);
		return zoomButtonsController;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return mapCenter;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isStreetView() {
		return streetView;
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}
}
