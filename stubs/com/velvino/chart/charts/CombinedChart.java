/*
 * Stand-in for the project's chart library: a chart of line, candle and stick data over the same
 * x values. "Main" marks the price chart as opposed to an indicator chart below it.
 */
package com.velvino.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.velvino.chart.data.CombinedData;
import com.velvino.chart.data.LineData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    private boolean mIsMain = false;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public boolean isMain() {
        return mIsMain;
    }

    public void setMain(boolean isMain) {
        mIsMain = isMain;
    }
}
