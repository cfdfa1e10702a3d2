package org.melberix.location06;

import java.util.List;

/**
 * The JSON geocoding answer: a status and the results found.
 */
public class TestResult {
	/**
	 * Field names match the answer's JSON keys status and results.
	 */
	private String status;
	private List<Result> results;

	public String getStatus() {
		return status;
	}

	public List<Result> getResults() {
		return results;
	}
}
