package com.norribex.iDMM.vo;

/**
 * One result of the JSON geocoding answer.
 */
public class RMapResult {
	/**
	 * Filled only by reflection on the field name. The getter's name does not follow the field's.
	 */
	private String formatted_address;

	public String getMyFormattedAddress() {
		return formatted_address;
	}
}
