/*
 * Stand-in for the project's chart library: what an axis draws.
 */
package com.velvino.chart.components;

public abstract class AxisBase {

    /**
     * Span of the axis values; set by the chart on every data change.
     */
    public float mAxisRange = 0f;

    private boolean mEnabled = true;
    private boolean mDrawLabels = true;
    private int mTextColor = 0xFF888888;
    private int mGridColor = 0xFFE0E0E0;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }
}
