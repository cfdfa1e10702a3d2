package com.velrotro.manager;

import com.renmebex.test.manager.ConnectionManager;

/**
 * The app's one Bluetooth driver; disConnect ends every connection the connection manager holds.
 */
public class BluetoothDriver {
	private static BluetoothDriver bluetoothDriver;

	public static BluetoothDriver getInstance() {
		if (bluetoothDriver == null) {
			bluetoothDriver = new BluetoothDriver();
		}
		return bluetoothDriver;
	}

	public void disConnect() {
		ConnectionManager manager = ConnectionManager.getIntanse();
		// A null manager means there is no connection to end, so nothing is done.
		if (manager != null) {
			manager.disconnectionAll();
		}
	}
}
