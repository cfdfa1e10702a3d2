/*
 * Callback with two methods, each receiving x, y and z float readings.
 */
package com.velrotro.manager;

/**
 * @discription AccelerometerManager代理，返回是否来晃动信息和设备当前姿态
 */
public interface AccelerometerManagerDelegate {
	public void updateAccelerometer(float x, float y, float z);

	public void updateAcceration(float x, float y, float z);
}
