package com.velrotro.manager;

import java.util.Map;

/**
 * @discription socket连接管理器代理，处理连接任务结束后的UI更新
 */
public interface ConnectionDelegate {
	/**
	 * socket连接成功后调用
	 * 
	 * @param ip
	 *            服务器IP
	 * @param data
	 *            携带的其它数据（包括服务器的一些参数）
	 */
	public void connectionWasSetup(String ip,Map<String, Object> data);
	/**
	 * Called with the server IP when the connection could not be set up.
	 */
	public void connectionWasFailed(String ip);
}
