/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * that com.zenbevia.achartengine.DrawCurver calls. The dataset holds the series in order.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public void removeSeries(int index) {
		series.remove(index);
	}

	public int getSeriesCount() {
		return series.size();
	}
}
