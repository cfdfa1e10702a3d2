package com.renmebex.test.listener;

import com.renmebex.test.vo.BlueBox;

/**
 * 连接结果回调。<br>
 * ConnectionManager.getIntanse().startConnectionTask(new ConnectionListener(){...}, ...);
 * */
public interface ConnectionListener {
	/**
	 * 连接成功通知
	 * @param result	传入连接成功的BlueBox
	 * */
	void connectionSuccess(BlueBox result);
	/**
	 * 连接失败通知
	 * @param result	传入连接失败的 BlueBox
	 * */
	void connectionFailed(BlueBox result);
}
