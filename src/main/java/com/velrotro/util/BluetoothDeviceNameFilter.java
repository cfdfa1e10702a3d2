/*
 * Takes a device name and an int type and returns a string.
 */
package com.velrotro.util;

/**搜索设备的时候，过滤设备名称，用来去除跟项目无关的设备*/
public interface BluetoothDeviceNameFilter {
	public String doNameFilter(String deviceName,int type);
}
