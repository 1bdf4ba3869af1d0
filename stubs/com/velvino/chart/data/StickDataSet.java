/*
 * Stand-in for the project's chart library: values drawn as sticks from zero (e.g. a MACD
 * histogram), in one colour above zero and another below.
 */
package com.velvino.chart.data;

import java.util.List;

public class StickDataSet extends DataSet<Entry> {

    private int mPositiveColor = 0xFFE8403F;
    private int mNegativeColor = 0xFF1BB16A;

    public StickDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public int getPositiveColor() {
        return mPositiveColor;
    }

    public int getNegativeColor() {
        return mNegativeColor;
    }

    public void setColors(int positive, int negative) {
        mPositiveColor = positive;
        mNegativeColor = negative;
    }

    @Override
    protected float low(Entry e) {
        return Math.min(0f, e.getVal());
    }

    @Override
    protected float high(Entry e) {
        return Math.max(0f, e.getVal());
    }
}
