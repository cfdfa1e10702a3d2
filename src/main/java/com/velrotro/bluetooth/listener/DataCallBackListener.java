/*
 * Receives decoded reply values and sees each assembled send array.
 */
package com.velrotro.bluetooth.listener;

/**
 * 返回数据的回调接口
 * */
public interface DataCallBackListener {
	
	public void dataCallBack(long[] backResult);
	
	public long[] makeTheLenght(long[] sendInts);

}
