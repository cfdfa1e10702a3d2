/*
 * Stand-in for the AMap (Gaode) location SDK, which no registry serves: only the members this app
 * calls. It hands on to Android's LocationManager; the SDK's "lbs" provider is the network
 * provider.
 */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		String real = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		locationManager.requestLocationUpdates(real, minTime, minDistance, listener);
		listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		locationManager.removeUpdates(listener);
		listeners.remove(listener);
	}

	/**
	 * Ends the proxy: every listener registered through it stops receiving updates.
	 */
	public void destory() {
		for (LocationListener listener : listeners) {
			locationManager.removeUpdates(listener);
		}
		listeners.clear();
	}
}
