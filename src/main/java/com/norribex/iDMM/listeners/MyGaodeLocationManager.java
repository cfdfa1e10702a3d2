/*
 * Keeps one LocationManagerProxy for a context and lets at most one LocationListener receive
 * updates. registerListen is ignored while a listener is held, unRegisterListen removes it so
 * another can register, and clear destroys the proxy.
 */
package com.norribex.iDMM.listeners;

import android.content.Context;
import android.location.LocationListener;

import com.amap.mapapi.location.LocationManagerProxy;

public class MyGaodeLocationManager{
	private Context mContext;
	private LocationManagerProxy mLocationManagerProxy = null;
	/**
	 * Update interval in milliseconds, so 30000 means every 30 seconds.
	 */
	private static final int CHECK_POSITION_INTERVAL = 30000;
	private LocationListener mListener;

	public MyGaodeLocationManager(Context context) {
		this.mContext = context;
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
	}

	public void clear() {
		mLocationManagerProxy.destory();
	}
	public void registerListen(LocationListener listener) {
		if(mListener==null){
			mListener=listener;
			// Requests updates from the "lbs" provider at the 30 s interval with a minimum
			// distance of 0, so updates are not held back by distance.
			mLocationManagerProxy.requestLocationUpdates(
					"lbs", CHECK_POSITION_INTERVAL,
					0, listener);
		}
	}

	public void unRegisterListen() {
		if(mListener!=null){
			mLocationManagerProxy.removeUpdates(mListener);
			mListener=null;
		}
	}

}
