/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * that com.zenbevia.achartengine.DrawCurver calls. The renderer holds the chart's settings; it
 * draws nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

/**
 * Each setter only stores its value in a private field. Unlike achartengine's renderer, this stub
 * has no getters and draws nothing, so tests read the fields by reflection.
 */
public class XYMultipleSeriesRenderer {
	private float axisTitleTextSize, chartTitleTextSize, labelsTextSize, legendTextSize, pointSize;
	private int legendHeight, gridColor, axesColor, marginsColor, labelsColor, xLabels, yLabels;
	private boolean showGrid, showLegend = true, zoomXEnabled, zoomYEnabled, zoomButtonsVisible,
			antialiasing;
	private double xAxisMin, xAxisMax;
	private String chartTitle = "";
	private Paint.Align yLabelsAlign;
	private int[] margins;

	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public void setLegendHeight(int height) { legendHeight = height; }
	public void setGridColor(int color) { gridColor = color; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public void setZoomEnabled(boolean x, boolean y) { zoomXEnabled = x; zoomYEnabled = y; }
	public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public void setPointSize(float size) { pointSize = size; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setChartTitle(String title) { chartTitle = title; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setAntialiasing(boolean antialias) { antialiasing = antialias; }
	public void setMargins(int[] margins) { this.margins = margins; }
}
