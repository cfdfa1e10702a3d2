/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * that com.zenbevia.achartengine.DrawCurver calls. A series is a titled curve.
 */
package org.achartengine.model;

/**
 * This stub has no points and no getTitle, unlike achartengine's XYSeries.
 */
public class XYSeries {
	private final String title;

	public XYSeries(String title) {
		this.title = title;
	}
}
