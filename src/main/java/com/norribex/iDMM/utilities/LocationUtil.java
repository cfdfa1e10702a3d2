/*
 * Wraps LocationManager lookups. It reads the last cached fix of a named provider, and it starts
 * or stops GPS updates for a listener. A listener passed to registerLocationListener keeps getting
 * updates until that same instance is passed to unregisterLocationListener.
 */
package com.norribex.iDMM.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationUtil {

	public static Location getLocation(Context context, String networkProvider) throws IllegalArgumentException {
		Location location = null;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A disabled provider gives null without asking for a fix. An enabled one can also give
		// null when it has no cached location.
		if(locationManager.isProviderEnabled(networkProvider))
			location = locationManager.getLastKnownLocation(networkProvider);
		return location;
	}
	
	public static void registerLocationListener(Context context, LocationListener locationListener){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    // Updates are requested about every 1000 ms with a minimum distance of 0 m, so reports
	    // come even when the device has not moved.
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
	}
	
	public static void unregisterLocationListener(Context context, LocationListener locationListener){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);
	}

}
