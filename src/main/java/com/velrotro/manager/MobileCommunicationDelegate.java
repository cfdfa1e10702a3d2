/*
 * Callback for a newly found Bluetooth device and for int state changes with device name and
 * address.
 */
package com.velrotro.manager;

import android.bluetooth.BluetoothDevice;

public interface MobileCommunicationDelegate {

	public void deviceFounded(BluetoothDevice newDevice);

	public void stateChanged(int state, String deviceName, String address);

}
