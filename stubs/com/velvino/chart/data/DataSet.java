/*
 * Stand-in for the project's chart library: a labelled list of entries, sorted by x index, bound
 * to the left or right axis.
 */
package com.velvino.chart.data;

import com.velvino.chart.components.YAxis;
import com.velvino.chart.interfaces.datasets.ILineScatterCandleRadarDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements ILineScatterCandleRadarDataSet<T> {

    protected List<T> mValues;
    private String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor = 0xFF888888;

    public DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /**
     * Binary search by x index; null when no entry sits at that index.
     */
    public T getEntryForXIndex(int xIndex) {
        // On a miss, this stub returns null. The library's version without a rounding argument
        // returns the entry at the closest x index instead.
        int low = 0, high = mValues.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int x = mValues.get(mid).getXIndex();
            if (x == xIndex) {
                return mValues.get(mid);
            } else if (x < xIndex) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return null;
    }

    public void addEntry(T e) {
        mValues.add(e);
    }

    public void removeLast() {
        if (mValues.size() > 0) {
            mValues.remove(mValues.size() - 1);
        }
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Lowest value of the entries between the two x indices, both included.
     */
    public float getYMin(int fromX, int toX) {
        float min = Float.MAX_VALUE;
        for (T e : mValues) {
            if (e.getXIndex() >= fromX && e.getXIndex() <= toX) {
                min = Math.min(min, low(e));
            }
        }
        return min;
    }

    public float getYMax(int fromX, int toX) {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) {
            if (e.getXIndex() >= fromX && e.getXIndex() <= toX) {
                max = Math.max(max, high(e));
            }
        }
        return max;
    }

    protected float low(T e) {
        return e.getVal();
    }

    protected float high(T e) {
        return e.getVal();
    }
}
