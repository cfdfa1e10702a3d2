/*
 * Holds one x,y pair, both starting at -1000000 until assigned.
 */
package com.zenbevia.chart;

public class SeriesPoint {
    public float x = -1000000f;
    public float y = -1000000f;
}
