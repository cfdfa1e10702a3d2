package com.zenbevia.chart;

/**
 * One point of a chart line: a value and its unit. A value of -1E08F marks a missing point, which
 * the chart skips.
 */
public class ChartPoint {
    private float value;
    private String unit;

    /**
     * No check is made on value; a missing point is passed as -1E08F itself.
     */
    public ChartPoint(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
