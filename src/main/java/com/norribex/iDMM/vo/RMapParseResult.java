package com.norribex.iDMM.vo;

import java.util.List;

/**
 * The JSON geocoding answer: a status and the results found.
 */
public class RMapParseResult {
	/**
	 * With no setters, these fields can only be filled by reflection, which matches them by name,
	 * so the names must stay as they are.
	 */
	private String status;
	private List<RMapResult> results;

	public String getStatus() {
		return status;
	}

	public List<RMapResult> getResults() {
		return results;
	}
}
