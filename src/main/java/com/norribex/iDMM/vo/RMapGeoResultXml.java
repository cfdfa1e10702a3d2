package com.norribex.iDMM.vo;

/**
 * One entry of the XML geocoding answer: its status or its formatted address.
 */
public class RMapGeoResultXml {
	private String formatted_address;
	/**
	 * statues has a setter only.
	 */
	private String statues;

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public void setStatues(String statues) {
		this.statues = statues;
	}
}
