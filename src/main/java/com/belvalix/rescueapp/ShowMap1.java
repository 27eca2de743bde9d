/*
 * Shows a map that starts in satellite mode at zoom level 16, draws the device position with an
 * overlay, and recenters the map on every fix from the GPS and network providers. Buttons switch
 * between satellite and street display and mark the active one in green. Refresh re-adds the
 * overlay and requests updates again. Updates start in onCreate and onResume and stop in onPause
 * and on back press. The fields set in onCreate are shared by all later callbacks, so onCreate
 * must run first.
 */
package com.belvalix.rescueapp;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ZoomButtonsController;
import android.widget.ZoomButtonsController.OnZoomListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class ShowMap1 extends MapActivity
{
	MapView mapview;
	MapController mapController;
	LocationManager locationManager;
	LocationListener locationListener;
	MyLocationOverlay myLocationOverlay;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.maps);
	    
	    mapview = (MapView)findViewById(R.id.mapview);	   
	    mapController = mapview.getController();
	    // Starting zoom level; each zoom button press then moves one level up or down from here
	    // through the controller.
	    mapController.setZoom(16);
	    mapview.setBuiltInZoomControls(true);
		ZoomButtonsController zoomctrl = mapview.getZoomButtonsController();
		// Keeps the zoom buttons on screen instead of hiding them after inactivity, and the
		// listener below makes each press go through mapController.
		zoomctrl.setAutoDismissed(false);
		zoomctrl.setVisible(true);
		zoomctrl.setOnZoomListener(new OnZoomListener() {
			
			@Override
			public void onZoom(boolean zoomIn) {
				// If changing the zoom level runs out of memory, the error is logged and that
				// press is lost instead of ending the activity; any other exception is ignored.
				try
				{
					System.gc();
				    if(zoomIn)
				    {
				    	mapController.zoomIn();
				    }
				    else
				    {
				    	mapController.zoomOut();
				    }
				    System.gc();
				}
				catch(OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				catch(Exception ex)
				{
					
				}
			}
			
			@Override
			public void onVisibilityChanged(boolean visible) {
			}
		});

		// The overlay is added to the map's overlay list before enableMyLocation, so it is already
		// drawn when position fixes arrive.
		myLocationOverlay = new GetLocation(this,mapview);
		mapview.getOverlays().add(myLocationOverlay);
		mapview.postInvalidate();		
		myLocationOverlay.enableMyLocation();
		
		final Button satellite = (Button)findViewById(R.id.sattellite);
		final Button street = (Button)findViewById(R.id.street);
		Button refresh = (Button) findViewById(R.id.refresh);
		
		/**For setting Map type to Satellite**/
		mapview.setSatellite(true);
		// Redraws so satellite mode takes effect; the colours match what the satellite button
		// sets, so the initial state looks as if satellite was pressed.
		mapview.invalidate();
		satellite.setTextColor(Color.GREEN);
		street.setTextColor(Color.GRAY);
		
		/**
		 * When satellite button clicked
		 */
		satellite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Street view is turned off before satellite is turned on so only one mode is
				// active, then invalidate forces a redraw.
				mapview.setStreetView(false);
				mapview.setSatellite(true);
				mapview.invalidate();
				satellite.setTextColor(Color.GREEN);
				street.setTextColor(Color.GRAY);
			}
		});
		
		/**
		 * When street button clicked
		 */
		street.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapview.setSatellite(false);
				mapview.setStreetView(true);
				mapview.invalidate();
				street.setTextColor(Color.GREEN);
				satellite.setTextColor(Color.GRAY);
			}
		});
		
		/** Use the LocationManager class to obtain GPS and network locations */		
	    locationManager = (LocationManager)
	    		getSystemService(Context.LOCATION_SERVICE);
	    
	    locationListener = new LocationListener()
	    {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) 
			{
				
			}
			
			@Override
			public void onProviderEnabled(String provider) 
			{
				
			}
			
			@Override
			public void onProviderDisabled(String provider) 
			{
			}
			
			@Override
			public void onLocationChanged(Location geoLocation) 
			{
				// Called when a new location is found by either provider.
				makeUseOfNewLocation(geoLocation);			
			}

			private void makeUseOfNewLocation(Location location)
			{				
				// Both in microdegrees. For example, 12.345678° becomes 12345678.
				double longitude = location.getLongitude() *1E6;
				// Multiplying before the int cast keeps six decimal places; the cast truncates
				// toward zero, e.g. -0.5000005 becomes -500000.5 and then -500000.
				double latitude = location.getLatitude() *1E6;
				
				int lon = (int) longitude;
				int lat =(int) latitude;
				
				// GeoPoint takes latitude first.
				GeoPoint point = new GeoPoint(lat,lon);
				
				// animateTo pans to the fix, so each update from either provider recenters the
				// map, even after the user has panned elsewhere.
				mapController.animateTo(point);
			}	    	
	    };

		// Minimum time 0 and minimum distance 0 ask for every update a provider delivers; both
		// providers feed the same listener, so whichever reports first moves the map.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);		
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

	    
		
		/**
		 * Refresh Button is clicked
		 */
		refresh.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				    // Puts back the overlay if it is gone and re-registers both providers each time
				    // the button is pressed.
				    if (!mapview.getOverlays().contains(myLocationOverlay))
				    	mapview.getOverlays().add(myLocationOverlay);
					mapview.postInvalidate();		
					myLocationOverlay.enableMyLocation();
			    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);		
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			    	
			}		
		});		
		
	}	
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	    // Paired with onPause, so the overlay and the map track position only while the activity is
	    // visible.
	    myLocationOverlay.enableMyLocation();
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}
	

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Stops the overlay's own position tracking, undoing enableMyLocation from onCreate,
		// onResume or refresh.
		myLocationOverlay.disableMyLocation();
		// Back has already removed the updates and cleared locationManager.
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
	}		
	
	@Override
	public void onBackPressed() {
		// A NullPointerException in any of these steps is only logged, and the steps after the
		// failing one are skipped.
		try {
			super.onBackPressed();
			locationManager.removeUpdates(this.locationListener);
			// Setting the field to null is what makes the null check in onPause skip a second
			// removeUpdates.
			locationManager = null;
			myLocationOverlay.disableMyLocation();
			System.gc();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	protected boolean isRouteDisplayed() 
	{
		// No route is drawn on this map, so false is reported to MapActivity.
		return false;	
	}

	/**
	 * Zooms in one level while keeping the pixel at (x, y) fixed on screen, with the coordinates
	 * truncated to int. The method returns true in every path, including after an out-of-memory
	 * error, which is logged after a gc.
	 */
	private boolean myDoubleTouch(float x, float y, MapView mapView) {
		try {
			mapView.getController().zoomInFixing((int) x, (int) y);
			return true;
		} catch (OutOfMemoryError oError) {
			System.gc();
			oError.printStackTrace();
		} catch (Exception e) {
		}
		return true;
	}

}
