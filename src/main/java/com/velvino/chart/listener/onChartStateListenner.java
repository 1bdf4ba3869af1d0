/*
 * Callbacks that a chart host implements to follow scrolling, cursor and indicator changes.
 * Because it extends the data listener, an implementer also answers the request for earlier bars
 * when the chart reaches its left edge.
 */
package com.velvino.chart.listener;

import android.view.MotionEvent;

import com.velvino.chart.highlight.Highlight;
import com.velvino.chart.output.utils.GTTKDataModel;

/**
 * 图表状态监听：滑动、游标与指标刷新
 */
public interface onChartStateListenner extends OnChartDataListenner {

    /**
     * 可见区域变化：最右侧K线时间与可见数量
     */
    void onRespon(int time, int visibleCount);

    /**
     * 可见区域的起止日期
     */
    void onResultData(String minDate, String maxDate);

    /**
     * 最新一根K线不可见时显示右箭头
     */
    void onShowRightArrow(boolean show);

    /**
     * 指标数值显示到该索引；超出数据时显示最新值
     */
    void onUpdateIndictor(int xIndex);

    void onHighlightValue(Highlight[] highlights);

    void onShowCursor(boolean show);

    void onHideCursor();

    /**
     * 游标所在K线及其前一根的收盘价
     */
    void onDrawCursor(double preClose, GTTKDataModel model);

    void onNextIndictor();

    void onTouch(MotionEvent event);
}
