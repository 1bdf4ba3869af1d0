package com.velvino.chart.listener;

/**
 * 图表数据请求监听
 */
public interface OnChartDataListenner {

    /**
     * 滑到最左侧时请求更早的数据
     */
    void updata(int type);
}
