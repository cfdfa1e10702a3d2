package com.velrotro.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for connection state changes and for devices found while searching.
 */
public interface MobileCommunicationDelegate {

	//=================================================================
	//                    #Common 公共部分
	//=================================================================
	
	/**
	 * <p>
	 * <b><i>get current state</b></i><br>
	 * 
	 * 获取到当前状态的监听回调
	 * 
	 */
	public abstract void stateChanged(int state, String msg, String currentCommonProtocol);
	
	//=================================================================
	//                    #MobileToMobile
	//=================================================================
	
	/**
	 * A device was successfully searched
	 * <p>
	 * 搜索到外部终端的一个设备，解析完毕后可以显示出来
	 */
	public abstract void deviceFounded(BluetoothDevice device);
	
}
