/*
 * Reports whether the mobile data network or Wi-Fi is connected, through one lazily created shared
 * instance. getInstance stores the given Context in a static field on each call. Both checks read
 * that field, so getInstance must supply a Context before either check is used.
 */
package com.norribex.iDMM.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	private static NetworkUtil instance = null;
	private static Context con = null;
	
	private NetworkUtil (){
	}
	
	public static NetworkUtil getInstance(Context context){
		if(instance == null)
			instance = new NetworkUtil();
		// This is replaced on every call, not only on the first, so the checks use the latest
		// caller's Context.
		con = context;
		return instance;
	}
	
	public boolean mobileIsAvailable(){
		boolean status = false;
		ConnectivityManager conMan = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo gives null on devices without this network type: then it is not available.
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo == null)
			return false;
		NetworkInfo.State mobile = mobileInfo.getState();  //mobile 3G Data Network
		// The state is compared by its name. Only CONNECTED counts, so CONNECTING or SUSPENDED
		// give false.
		if(mobile.toString().equalsIgnoreCase("connected"))
			status = true;
  	    else
  	    	status = false;
		return status;
	}
	
	public boolean wifikIsAvailable(){
		boolean status = false;
		ConnectivityManager conMan = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means the device has no Wi-Fi type, which is reported as not available.
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo == null)
			return false;
		NetworkInfo.State wifi = wifiInfo.getState();  //wifi
    	
		if(wifi.toString().equalsIgnoreCase("connected"))
			status = true;
  	    else
  	    	status = false;
		return status;
	}
	
}
