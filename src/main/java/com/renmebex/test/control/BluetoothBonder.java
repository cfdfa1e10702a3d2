package com.renmebex.test.control;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairs and unpairs a device through BluetoothDevice's createBond and removeBond, found by
 * reflection on the given class.
 */
public class BluetoothBonder {

	/**
	 * btClass must have a public no-argument createBond. A true result means pairing has started,
	 * not that it is done. Reflection errors reach the caller.
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(device);
	}

	public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method removeBond = btClass.getMethod("removeBond");
		return (Boolean) removeBond.invoke(device);
	}
}
