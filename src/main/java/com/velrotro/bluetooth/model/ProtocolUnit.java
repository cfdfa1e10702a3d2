/*
 * Describes one protocol field: its position (index, shift, begin to end) and its value range
 * (min, mid, max); toString omits index.
 */
package com.velrotro.bluetooth.model;

/**
 * 协议配置文件解析后封装类
 * */
public class ProtocolUnit {

	public String byteKey;
	public int max;
	public int mid;
	public int min;
	public int index;
	public int shift;
	
	public int begin;
	public int end;
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" byteKey: ").append(byteKey);	
		sb.append(" max: ").append(max);
		sb.append(" mid").append(mid);
		sb.append(" min: ").append(min);
		sb.append(" shift: ").append(shift);
		sb.append(" begin: ").append(begin);
		sb.append(" end: ").append(end);
		return sb.toString();
	}
	
}
