package com.renmebex.test.listener;

import com.renmebex.test.vo.BlueBox;

/**
 * 用于接受  系统对Bluetooth设备进行扫描，发现，绑定后广播发出的Intent <br>
 * 将接口与Manager关联	<br>
 * ConnectionManager.getIntanse().setDelegate(this);
 * */
public interface BluetoothChangeListener {
	/**
	 * 广播发现通知
	 * @param action	广播的Action内容
	 * */
	void discoveryStateChnage(String action);
	/**
	 * 系统蓝牙设备 的 配置状态变化 发现通知
	 * @param state	设备状态(具体值请查询BluetoothDevice类)
	 * @param name	设备名称
	 * @param macAddress 设备地址
	 * */
	void stateChanged(int state, String name, String macAddress);
	/**
	 * 此方法在系统发现设备时，进行过滤，不需要时直接 return false
	 * @param blueBox		此设备 将被添加到 ConnectionManager.deviceList 中.
	 * @return Boolean 值.  true : 将 blueBox 加入 deviceList， false 将 blueBox 拒绝加入 deviceList 
	 * */
	boolean deviceAddFilter(BlueBox blueBox);
}
