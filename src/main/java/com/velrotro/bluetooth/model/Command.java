/*
 * Holds one protocol command: a name, a type, an optional reverse flag, a unit list and a value;
 * toString prints the name, type and unit list but leaves out reverse and value.
 */
package com.velrotro.bluetooth.model;

import java.util.List;

/**消息指令封装类
 * */
public class Command {


	public String name;
	public String type;
	public Integer reverse;
	public List<Object> unitList;
	public Object value;

	public Command() {
	}
	
	public Command(String name, String type, Integer reverse, List<Object> unitList, Object value) {
		this.name = name;
		this.type = type;
		this.reverse = reverse;
		this.unitList = unitList;
		this.value = value;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" name: ").append(name).append(" type: ").append(type);
		if (unitList != null) {
			sb.append(unitList.toString());
		}
		return sb.toString();
	}
	
}
