/*
 * Picks one location and hands it to a BetterLocationListener. The two-argument constructor seeds
 * location with the best cached location, listens to both the network and GPS providers through
 * GoodLocationListener, registers a StopGPS receiver and starts a ten-second timer. Whichever
 * comes first, a better location within REQUIRED_ACCURACY_METERS or the timer's GetLastLocation,
 * calls emitLocation, which unregisters and reports once. A com.stop.gps broadcast or finalize
 * only unregisters and reports nothing. A non-null locationManager marks the registered state: it
 * means updates and the timer are live.
 */
package com.belvalix.rescueapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Locator {

	/**
	 * Written by the provider callbacks and read by emitLocation, possibly on the timer thread.
	 * When there is no cached location and no update arrives, the timer reports it as null.
	 */
	public Location location = null;
	private BetterLocationListener blListener = null;
	private LocationManager locationManager = null;
	private LocationListener locationListener = null;
	private Timer waitForGoodLocationTimer = null;

	private static final int SECOND_MS = 1000;
	private static final int MINUTE_MS = 60 * SECOND_MS;
	private static final float REQUIRED_ACCURACY_METERS = 120;
	private static final int MAX_WAITING_TIME_MS = 10 * SECOND_MS;
	private static final int LARGE_LOCATION_AGE_MS = 2 * MINUTE_MS;

	/**
	 * On a new instance locationManager is null, so this unregister does nothing.
	 */
	public Locator(Context context) {
		unregister();
	}

	/**
	 * Requests location updates from the network and GPS providers and
	 * reports only one location.
	 */
	public Locator(Context context, BetterLocationListener loclistener) {
		if (locationManager != null) {
			Log.e("Locator", "registered twice!");
		} else {
			blListener = loclistener;

			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// Seeded with the best cached fix so the timer has something to report if no update
			// arrives; it can still be null.
			location = getBestLastKnownLocation(locationManager);

			locationListener = new GoodLocationListener();
			// Minimum time and distance of 0 deliver every fix either provider produces.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			context.registerReceiver(new StopGPS(), new IntentFilter("com.stop.gps"));

			// After 10 s the best fix so far is reported, whether or not it is good.
			waitForGoodLocationTimer = new Timer();
			waitForGoodLocationTimer.schedule(new GetLastLocation(),
					MAX_WAITING_TIME_MS);
		}
	}

	/**
	 * Returns null when neither provider has a cached fix; the GPS fix is taken only when it is
	 * judged better.
	 */
	public static Location getBestLastKnownLocation(
			LocationManager locationManager) {
		Location networkLoc = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gpsLoc = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (gpsLoc != null) {
			if (networkLoc == null) {
				networkLoc = gpsLoc;
			} else {
				// Both cached locations exist here, so isBetterLocation decides. At equal times,
				// network at 20 m against GPS at 40 m keeps network, because GPS is less accurate
				// and not newer; GPS at 10 m then wins as more accurate.
				if (isBetterLocation(gpsLoc, networkLoc)) {
					networkLoc = gpsLoc;
				}
			}
		}

		return networkLoc;
	}

	protected static boolean isGoodLocation(Location loc) {
		// A location without accuracy is never good; exactly 120 m still counts as good.
		return loc.hasAccuracy() && loc.getAccuracy() <= REQUIRED_ACCURACY_METERS;
	}

	// The class listens and gets a good location
	private class GoodLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location newLocation) {
			// The first fix is only stored and never reported here; reporting needs a later,
			// better fix accurate to REQUIRED_ACCURACY_METERS, or the timer.
			if (location == null) {
				location = newLocation;
			} else {
				if (isBetterLocation(newLocation, location)) {
					location = newLocation;
					// Only a location that already beat the stored one is tested, so a good but
					// worse update is dropped.
					if (isGoodLocation(location)) {
						// Cancelled before emitting so the timer task does not report a second
						// time if it has not yet run.
						waitForGoodLocationTimer.cancel();
						emitLocation();
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	// When the waiting time runs out, the best location so far is emitted
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			emitLocation();
		}
	}

	// Immediately stop Gps and return a location
	private void emitLocation() {
		// Updates stop before the callback runs, and only the first call while registered reports.
		// From the timer path the callback runs on the Timer thread, not the main thread, and
		// outside the lock, so a stop on the main thread never waits for the geocoder.
		synchronized (this) {
			// A second caller, such as the timer after a good location, or any caller after
			// StopGPS, finds null here and reports nothing.
			if (locationManager == null)
				return;
			unregister();
		}
		blListener.onGoodLocation(location);
	}

	// Used to determine if two providers are the same
	private static boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	// Receives the chosen location
	public interface BetterLocationListener {
		/**
		 * May receive null when the timer fires before any location is known.
		 */
		void onGoodLocation(Location location);
	}

	// Determine if location is better than old one
	protected static boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		// A fix more than 2 minutes newer wins outright; for example, a delta of 150000 ms returns
		// true whatever the accuracy.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > LARGE_LOCATION_AGE_MS;
		boolean isSignificantlyOlder = timeDelta < -LARGE_LOCATION_AGE_MS;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());
		if (location.hasAccuracy() && currentBestLocation.hasAccuracy()) {
			// Accuracy is in metres and truncated: 30 m against 50 m gives -20, more accurate. A
			// 0.5 m difference truncates to 0 and does not count as less accurate.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
					.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			// Worked case: GPS at 151 m against GPS at 50 m gives 101, which is significantly less
			// accurate. The newer same-provider branch below then fails, so the method returns
			// false.
			boolean isSignificantlyLessAccurate = accuracyDelta > 100;

			if (isMoreAccurate) {
				return true;
			} else if (isNewer && !isLessAccurate) {
				return true;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				return true;
			}
		} else {
			// Without accuracy on both, a GPS fix always wins; otherwise only a newer non-GPS fix
			// replaces a non-GPS one.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				return true;
			} else if (!currentBestLocation.getProvider().equals(
					LocationManager.GPS_PROVIDER)
					&& location.getTime() > currentBestLocation.getTime()) {
				return true;
			}
		}

		// Reached by an older location that is not more accurate, for example an equal 50 m one
		// second older.
		return false;
	}

	// Unregister from updates
	public synchronized void unregister() {
		// Safe to call repeatedly: the listener is removed and the timer cancelled once, then
		// locationManager is null.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			// Cancelling here covers the paths that do not go through GoodLocationListener, such
			// as the broadcast and finalize.
			waitForGoodLocationTimer.cancel();
			locationManager = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Stops updates if the object is collected while still registered.
		unregister();
	}

	// Stops the location updates on the "com.stop.gps" broadcast
	public class StopGPS extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.stop.gps")) {
				System.out.println("coming");
				// Only unregisters, so a pending result is never delivered to the
				// BetterLocationListener.
				unregister();
				Toast.makeText(context, "GPS Stopped", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
