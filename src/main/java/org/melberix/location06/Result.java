package org.melberix.location06;

/**
 * One result of the JSON geocoding answer.
 */
public class Result {
	/**
	 * Named exactly as the answer's JSON key formatted_address.
	 */
	private String formatted_address;

	public String getFormatted_address() {
		return formatted_address;
	}
}
