/*
 * Plain holder for one keyed value with its index, size, reverse flag and type, all stored as
 * nullable wrappers; toString prints only the key and value.
 */
package com.velrotro.bluetooth.model;

public class Unit {

	
	public String key;
	public Integer index;
	public Integer size;
	public Object value;
	public Integer reverse;
	public String type;
	
	public Unit() {}

	public Unit(String key, Integer index, Integer size, Object value, Integer reverse, String type) {
		this.key = key;
		this.index = index;
		this.size = size;
		this.value = value;
		this.reverse = reverse;
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" key: ").append(key);	
		sb.append(" value: ").append(value);	
		return sb.toString();
	}
	
}
