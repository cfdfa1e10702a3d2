/*
 * Stand-in for the AMap (Gaode) location SDK, which no registry serves: only the members this app
 * calls. It hands on to Android's LocationManager; the SDK's "lbs" provider is the network
 * provider.
 */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {
	private final LocationManager locationManager;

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
	}

	public void removeUpdates(LocationListener listener) {
		locationManager.removeUpdates(listener);
	}

	public void destory() {
	}
}
