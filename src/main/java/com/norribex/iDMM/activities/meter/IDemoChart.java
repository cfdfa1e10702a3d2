package com.norribex.iDMM.activities.meter;

import android.content.Context;
import android.content.Intent;

/**
 * The interface of the demo chart list entries.
 * 
 */
public interface IDemoChart {

	public static final String NAME = "name";
	public static final String DESC = "desc";

	/**
	 * Returns the name of this chart.
	 * 
	 * @return The name of this chart.
	 */
	String getName();

	/**
	 * Returns the description of this chart.
	 * 
	 * @return The description of this chart.
	 */
	String getDesc();

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return Intent
	 */
	Intent execute(Context context);
}
