/*
 * Stand-in for the project's chart library: a chart of line data.
 */
package com.velvino.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.velvino.chart.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
