/*
 * Contract for a controller link: initialise the protocol for a device model, supply the streams,
 * exchange value maps, then clean up.
 */
package com.velrotro.bluetooth.manager;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface ControlManager {
	
	public void initManager( Context context, int protocolFlie, String deviceModel);
	
	public void sendMessage(Map<String, Float> remoteDataMap);


	public void receiveMessage();


	public void setStream(InputStream remoteInputStream, OutputStream remoteOutputStream);
	
	public void clean();

}
