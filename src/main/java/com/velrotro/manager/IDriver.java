/*
 * Declares a serializable driver that connects to a server by IP and returns a data map,
 * disconnects, reports whether the link is open, and hands out locally paired devices.
 */
package com.velrotro.manager;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public interface IDriver extends Serializable{
	/**
	 * 连接服务端
	 * 
	 * @param ip
	 * @return
	 */
	public Map<String, Object> connect(final String ip);

	/**
	 * 断开连接
	 */
	public void disConnect();
	
	/**
	 * 判断连接是否打开
	 * @return
	 */
	public boolean isOpen();
	
	public void setContext(Context acontext);
	
	public void finding();
	
	/** 获得本地配对成功的设备 **/
	public Set<?> getExistedDevice();

	public void register(boolean isRegister);
	
	/** 打开蓝牙的请求 **/
	public void request();

}
