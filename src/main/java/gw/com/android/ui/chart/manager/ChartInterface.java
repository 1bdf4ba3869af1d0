/*
 * Common contract the chart screens use to push data into a chart, implemented by a candlestick
 * control and an intraday control. Methods that do not apply to one kind of chart do nothing
 * there.
 */
package gw.com.android.ui.chart.manager;

import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.utils.GTTIndicatorsModel;

/**
 * 图表控制：把数据画到图表上
 */
public interface ChartInterface {

    /**
     * 设置小数位，下次刷新数据时使用
     */
    void setProductDecimalNum(int num);

    /**
     * 立即按新的小数位刷新图表
     */
    void refreshProductDecimalNum(int num);

    /**
     * Full redraw from newly parsed data; the indicator and last-bar updates depend on it having
     * run first.
     */
    void refreshData(DataParse dataParse);

    /**
     * @param isMain true 主图指标，false 副图指标
     */
    void refreshData(GTTIndicatorsModel indicatorsModel, boolean isMain);

    /**
     * 末尾新增一根K线
     */
    void addDataToFoot(KLineBean kLineBean, GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators);

    /**
     * 更新最后一根K线
     */
    void refreshFootData(KLineBean kLineBean, GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators);

    /**
     * 按设置重画K线样式（实心/空心）
     */
    void refreshCandleData();

    /**
     * 分时图的开盘时间(秒)
     */
    void setStartTime(int startTime);
}
