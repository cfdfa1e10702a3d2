/*
 * Holds the drawing settings and points for one chart line: a key, line color and size, and the
 * color, size and image resource for its points. Values are only stored and returned, starting as
 * gray, line size 2 and point size 4.
 */
package com.zenbevia.chart;

import android.graphics.Color;

import java.util.ArrayList;

public class ChartLine {
    private String key = ""; // key
    private int color = Color.GRAY; // 线的颜色
    private float size = 2f; // 线的大小
    private ArrayList<ChartPoint> chartPoints = new ArrayList<ChartPoint>();

    private int pointColor = Color.GRAY; // 点的颜色
    private int pointSize = 4; // 点的大小
    private int pointImageResId = 0; // 点的图片

    public void setKey(String key) {
        this.key = key;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // previous color then stays.
        this.color = Color.parseColor(color);
    }

    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list do not
     * reach this line; a null argument throws only after the list has already been cleared.
     */
    public void setChartPoints(ArrayList<ChartPoint> data) {
        chartPoints.clear();
        chartPoints.addAll(data);
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = Color.parseColor(pointColor);
    }

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }

    public void setPointImage(int pointImageResId) {
        this.pointImageResId = pointImageResId;
    }

    public String getKey() {
        return key;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    /**
     * Returns the internal list itself, so edits made through it change this line's points.
     */
    public ArrayList<ChartPoint> getChartPoints() {
        return chartPoints;
    }

    public int getPointColor() {
        return pointColor;
    }

    public int getPointSize() {
        return pointSize;
    }

    public int getPointImage() {
        return pointImageResId;
    }
}
