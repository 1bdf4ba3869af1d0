/*
 * Marker that shows the highlighted entry's value, formatted with the DecimalFormat given at
 * construction.
 */
package com.velvino.chart.output.customer;

import android.content.Context;
import android.widget.TextView;

import com.velvino.chart.R;
import com.velvino.chart.components.MarkerView;
import com.velvino.chart.data.Entry;
import com.velvino.chart.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * 左侧价格标签
 */
public class MyLeftMarkerView extends MarkerView {

    private TextView markerTv;
    private DecimalFormat mFormat;

    public MyLeftMarkerView(Context context, int layoutResource, DecimalFormat format) {
        super(context, layoutResource);
        mFormat = format;
        markerTv = (TextView) findViewById(R.id.marker_tv);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Unlike the right marker, the text comes from the entry itself, so it follows whichever
        // point is highlighted.
        markerTv.setText(mFormat.format(e.getVal()));
    }

    @Override
    public int getXOffset(float xpos) {
        // No offset, so the marker is drawn exactly where the chart places it.
        return 0;
    }

    @Override
    public int getYOffset(float ypos) {
        return 0;
    }
}
