/*
 * Stand-in for the project's chart library: a y axis. Its range comes from the visible data
 * unless a minimum or maximum is fixed.
 */
package com.velvino.chart.components;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private AxisDependency mAxisDependency;
    private float mCustomMin = Float.NaN;
    private float mCustomMax = Float.NaN;
    private boolean mDrawLabelsInside = false;
    private int mLabelCount = 5;
    private DecimalFormat mFormat = new DecimalFormat("#0.00");

    /**
     * Range in use, set by the chart before drawing.
     */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public void resetAxisMinValue() {
        mCustomMin = Float.NaN;
    }

    public float getCustomMin() {
        return mCustomMin;
    }

    public float getCustomMax() {
        return mCustomMax;
    }

    public boolean isDrawLabelsInside() {
        return mDrawLabelsInside;
    }

    public void setDrawLabelsInside(boolean inside) {
        mDrawLabelsInside = inside;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public DecimalFormat getFormat() {
        return mFormat;
    }

    public void setFormat(DecimalFormat format) {
        mFormat = format;
    }
}
