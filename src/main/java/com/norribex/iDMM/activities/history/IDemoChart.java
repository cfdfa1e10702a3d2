package com.norribex.iDMM.activities.history;

import android.content.Context;
import android.content.Intent;

/**
 * Contract for a chart list entry; NAME and DESC are the keys for its name and description, and
 * execute returns the Intent that shows the chart.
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
