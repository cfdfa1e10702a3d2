package com.renmebex.test.listener;

import java.util.Map;

/**
 * 此接口存在于SendEngine.java中供监听数据变化，根据此监听可以做接下来的字符解析工作  <br>
 *  SendEngine.getIntanse().setControlListener(new DataReceiverListener(){...});
 * */
public interface DataReceiverListener {
	/**
	 * 连接中断(或连接失败)时启动的回调方法
	 * */
	void sendingBreaked();
	/**
	 * 对接字符修改，完成对数据的判断分析。
	 * @param recevierdata   传递一个Map类型的数据格式
	 * */
	void receiveData(Map<String,Float> recevierdata);
}
