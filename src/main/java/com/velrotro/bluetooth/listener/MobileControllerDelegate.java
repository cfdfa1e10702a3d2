package com.velrotro.bluetooth.listener;

import java.util.Map;

public interface MobileControllerDelegate {

	/**
	 * Called with the data decoded from the remote device
	 * <p>
	 * 接收到远端设备解析后的数据
	 */
	public abstract void receiveData(Map<String, Float> receiveData);
	
	/**
	 * Called on the main thread after a write to the remote stream fails.
	 */
	public abstract void sendingBreaked();

}
