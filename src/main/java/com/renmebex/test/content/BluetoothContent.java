package com.renmebex.test.content;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class BluetoothContent {
	public static final int REQUEST_ENABLE_BT = 3;
	public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	//注意，以下属性请根据实际情况进行更改
	
	// 过滤显示数据
	public static final String[] RULE ={"EX545","DT-9969","DM-950"}; 
	/**
	 * Empty RULE accepts every device; otherwise the name must contain at least one entry. A
	 * device with no name does not match.
	 */
	public static boolean isMatchRule(BluetoothDevice device){
		boolean result = false;
		if(RULE.length==0){
			result =  true;
		}else{
			for (String tempStr : RULE) {
				if(device.getName() != null && device.getName().contains(tempStr)){
					result = true;
				}
			}
		}
		return result;
	}
}
