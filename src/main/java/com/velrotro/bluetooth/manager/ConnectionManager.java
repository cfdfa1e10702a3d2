package com.velrotro.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import java.util.Map;

/**
 * Opens Bluetooth, searches for devices, and connects to a chosen device.
 */
public interface ConnectionManager {
	
	/**
	 * open bluetooth
	 * <p>
	 * 打开蓝牙
	 */
	public abstract void openBlueTooth();
	

	/**
	 * find devices 
	 * <p>
	 * 当蓝牙成功开启以后，搜索当前的设备列表
	 */
	public abstract void findDevices();
	
	/**
	 * connection to the device with the given address
	 * <br>
	 * 连接指定地址的设备
	 * <p>
	 * 
	 * @param selectAddress
	 *            the address of the target bluetooth device
	 */
	public abstract Map<String, Object> connection(String selectAddress);
	
	/**
	 * <p>
	 * 取消向外连接
	 * <p>
	 * disConnection
	 */
	public abstract void disconnection();

	/**
	 * register objects
	 * <p>
	 * 注册各种需要依赖的对象进来
	 */
	public abstract void register(boolean isNeedResponse);

	/**
	 * get current bluetoorh device
	 * <p>
	 * Get the current Bluetooth Equipmen
	 */
	public abstract BluetoothDevice getCurrentDrivcie();

	/**
	 * get founded device list
	 * <p>
	 * Get to the results of the search equipment
	 */
	public abstract Map<String, BluetoothDevice> getFindedDevicesList();

}
