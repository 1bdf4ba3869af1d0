/*
 * Stand-in for the project's chart library: one open/high/low/close bar. Its value is the close.
 */
package com.velvino.chart.data;

public class CandleEntry extends Entry {

    private float mHigh, mLow, mOpen, mClose;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super(close, xIndex);
        mHigh = high;
        mLow = low;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }
}
