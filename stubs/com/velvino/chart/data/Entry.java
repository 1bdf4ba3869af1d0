/*
 * Stand-in for the project's chart library (renamed MPAndroidChart 2.2.5 API, not served by any
 * registry): one value at an x index. Written from the app's callers; not a rebuild.
 */
package com.velvino.chart.data;

public class Entry {

    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        mVal = val;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
