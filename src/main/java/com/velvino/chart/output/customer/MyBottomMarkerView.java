/*
 * Marker that shows a time string set beforehand and ignores the highlighted entry.
 */
package com.velvino.chart.output.customer;

import android.content.Context;
import android.widget.TextView;

import com.velvino.chart.R;
import com.velvino.chart.components.MarkerView;
import com.velvino.chart.data.Entry;
import com.velvino.chart.highlight.Highlight;

/**
 * 底部时间标签
 */
public class MyBottomMarkerView extends MarkerView {

    private TextView markerTv;
    private String time;

    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = (TextView) findViewById(R.id.marker_tv);
    }

    /**
     * Only stores the text. It appears at the next refreshContent, so call this before the marker
     * is drawn for a highlight.
     */
    public void setData(String time) {
        this.time = time;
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

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry and highlight are not used, so the shown time depends only on the last setData
        // call.
        markerTv.setText(time);
    }

    @Override
    public int getXOffset(float xpos) {
        // Zero offsets place the marker at its drawing position without shifting it.
        return 0;
    }

    @Override
    public int getYOffset(float ypos) {
        return 0;
    }
}
