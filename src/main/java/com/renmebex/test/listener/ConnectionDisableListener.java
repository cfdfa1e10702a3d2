/*
 * Callback receiving the BlueBox whose connection ended, from doAfterDisconnection.
 */
package com.renmebex.test.listener;

import com.renmebex.test.vo.BlueBox;

/**
 * 监听设备连接断开事件
 * */
public interface ConnectionDisableListener {
	void doAfterConnectionDisable(BlueBox disableConnectionDevice);
}
