/*
 * Stand-in for the project's chart library: a highlighted x index and value.
 */
package com.velvino.chart.highlight;

public class Highlight {

    private int mXIndex;
    private float mValue;
    private int mDataIndex;
    private int mDataSetIndex;

    public Highlight(int x, float value, int dataIndex, int dataSetIndex) {
        mXIndex = x;
        mValue = value;
        mDataIndex = dataIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public float getValue() {
        return mValue;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
