/*
 * Callback interface whose single no-argument method reports a disconnect.
 */
package com.renmebex.test.listener;

/**
 * 断开通信回调。
 * */
public interface BluetoothDisconnectListener {
	void disconnect();
}
