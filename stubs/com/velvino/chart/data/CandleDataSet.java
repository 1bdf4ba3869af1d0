/*
 * Stand-in for the project's chart library: bars drawn as candles, or as OHLC bars when the
 * candle body is switched off.
 */
package com.velvino.chart.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private int mIncreasingColor = 0xFFE8403F;
    private int mDecreasingColor = 0xFF1BB16A;
    /**
     * The increasing style defaults to FILL here, while the library defaults it to STROKE.
     */
    private Paint.Style mIncreasingPaintStyle = Paint.Style.FILL;
    private boolean mShowCandleBar = true;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }

    public void setShowCandleBar(boolean show) {
        mShowCandleBar = show;
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }
}
