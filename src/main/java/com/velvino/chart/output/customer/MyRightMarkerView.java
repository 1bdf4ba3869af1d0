/*
 * Price marker whose text comes from a stored number rather than the highlighted entry. setData
 * defers display until the next refreshContent, while setText shows the number at once.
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
 * 右侧价格标签
 */
public class MyRightMarkerView extends MarkerView {

    private TextView markerTv;
    /**
     * Last price handed in by setData or setText; it is formatted again on each refresh.
     */
    private float num;
    private DecimalFormat mFormat;

    public MyRightMarkerView(Context context, int layoutResource, DecimalFormat format) {
        super(context, layoutResource);
        mFormat = format;
        markerTv = (TextView) findViewById(R.id.marker_tv);
    }

    public void setData(float num) {
        this.num = num;
    }

    /**
     * 直接显示价格，不经过 refreshContent
     */
    public void setText(float num) {
        this.num = num;
        markerTv.setText(mFormat.format(num));
    }

    /**
     * @param bgColor 为 0 时保留布局的背景
     */
    public void setTextColor(int bgColor, int textColor) {
        if (bgColor != 0) {
            markerTv.setBackgroundColor(bgColor);
        }
        markerTv.setTextColor(textColor);
    }

    public void setmFormat(DecimalFormat format) {
        // A new format changes the text only at the next setText or refreshContent; the current
        // text keeps the old formatting.
        mFormat = format;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Formats the stored num, which stays 0 until setData or setText is called.
        markerTv.setText(mFormat.format(num));
    }

    @Override
    public int getXOffset(float xpos) {
        return 0;
    }

    @Override
    public int getYOffset(float ypos) {
        return 0;
    }
}
