package com.velrotro.bluetooth.controlModel;

import android.content.Context;

import java.util.Map;

/**
 * Call a common control level for bluetooth device
 */
public interface BluetoothControlModel {

	/**
	 * Send data to the bluetooth device
	 * 
	 * @param data
	 */
	public void sendData(Map<?, ?> data);

	/**
	 * Start the control model and you must call this method immediately after
	 * initializing the mode
	 */
	public void startControl(Context ctx);

	/**
	 * Stop the control model and release the bluetooth device
	 */
	public void stopControl();

	/**
	 * Pause the control model and tell client and device at the same time
	 */
	public void pauseControl();

	/**
	 * Reset the control model and tell client and device at the same time
	 */
	public void resetControl();
}
