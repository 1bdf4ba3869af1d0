/*
 * Drives a single line chart of intraday minute data. refreshData lays out one x slot per minute,
 * covering at least a full day from the session's first minute, and plots price and average-price
 * lines by data index. It also sets both y axes to the DataParse range and base value. The start
 * minute comes from setStartTime when that was given a positive value, otherwise from the first
 * data point's time, so setStartTime must come before refreshData to take effect. The
 * candle-specific methods of ChartInterface do nothing here.
 */
package gw.com.android.ui.chart.manager;

import android.content.Context;
import android.util.SparseArray;

import com.fxmj01.fx.R;
import com.velvino.chart.data.Entry;
import com.velvino.chart.data.LineData;
import com.velvino.chart.data.LineDataSet;
import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.bean.MinutesBean;
import com.velvino.chart.output.customer.MyBottomMarkerView;
import com.velvino.chart.output.customer.MyLeftMarkerView;
import com.velvino.chart.output.customer.MyLineChart;
import com.velvino.chart.output.customer.MyRightMarkerView;
import com.velvino.chart.output.customer.MyYAxis;
import com.velvino.chart.output.utils.ChartThemeUtil;
import com.velvino.chart.output.utils.GTTIndicatorsModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 分时图控制：X轴为从开盘起的一个交易日（每分钟一格），画价格线与均价线；左轴为价格，右轴为相对昨收的涨跌幅
 */
public class TimeChartControl implements ChartInterface {

    /**
     * Minutes in a day. The x axis never has fewer slots than this and grows past it only when
     * there are more data points.
     */
    private static final int SESSION_MINUTES = 1440;

    private MyLineChart mChart;
    private MyLeftMarkerView mLeftMarker;
    private MyRightMarkerView mRightMarker;
    private MyBottomMarkerView mBottomMarker;
    /**
     * Session start in epoch seconds; 0 means unset.
     */
    private int mStartTime = 0;
    private int mDecimalNum = 2;

    public static ChartInterface Build(MyLineChart chart, Context context) {
        return new TimeChartControl(chart, context);
    }

    private TimeChartControl(MyLineChart chart, Context context) {
        mChart = chart;
        DecimalFormat format = decimalFormat(mDecimalNum);
        mLeftMarker = new MyLeftMarkerView(context, R.layout.push_line_marker_view, format);
        mRightMarker = new MyRightMarkerView(context, R.layout.push_line_marker_view, format);
        mBottomMarker = new MyBottomMarkerView(context, R.layout.push_line_marker_view);
        mChart.setMarker(mLeftMarker, mRightMarker, mBottomMarker);
        ChartThemeUtil theme = ChartThemeUtil.instance();
        // Three labels on each y axis; the right axis shows its values as percentages.
        mChart.getAxisLeft().setLabelCount(3);
        mChart.getAxisRight().setLabelCount(3);
        mChart.getAxisRight().setShowPercent(true);
        for (MyYAxis axis : new MyYAxis[]{mChart.getAxisLeft(), mChart.getAxisRight()}) {
            axis.setTextColor(theme.color_text);
            axis.setGridColor(theme.color_grid);
        }
        mChart.getXAxis().setTextColor(theme.color_text);
        mChart.getXAxis().setGridColor(theme.color_grid);
        mChart.getRenderer().setHighlightColor(theme.color_chart_cursor);
    }

    private static DecimalFormat decimalFormat(int num) {
        StringBuilder pattern = new StringBuilder("#0");
        for (int i = 0; i < num; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString());
    }

    @Override
    public void setProductDecimalNum(int num) {
        mDecimalNum = num;
    }

    @Override
    public void refreshProductDecimalNum(int num) {
        mDecimalNum = num;
        DecimalFormat format = decimalFormat(num);
        mChart.refreshProductDecimalNum(format);
        // Only the left price axis takes the decimal format, since the right axis shows
        // percentages.
        mChart.getAxisLeft().setFormat(format);
        mChart.invalidate();
    }

    @Override
    public void refreshData(DataParse dataParse) {
        List datas = dataParse.getDatas();
        // An empty list shows the no-data view and returns, so startMinute always has a first
        // element.
        if (datas.size() == 0) {
            mChart.noDataView();
            return;
        }
        int count = Math.max(SESSION_MINUTES, datas.size());
        int firstMinute = startMinute((MinutesBean) datas.get(0));
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Labels wrap past midnight: starting at 21:00 (minute 1260), slot 180 is minute 1440
            // % 1440 = 0, shown as 00:00.
            int minute = (firstMinute + i) % 1440;
            xVals.add(String.format("%02d:%02d", minute / 60, minute % 60));
        }
        ArrayList<Entry> prices = new ArrayList<Entry>();
        ArrayList<Entry> avgs = new ArrayList<Entry>();
        // Points use their list index as x, so the lines fill the first datas.size() slots and the
        // rest of the day stays empty.
        for (int i = 0; i < datas.size(); i++) {
            MinutesBean bean = (MinutesBean) datas.get(i);
            prices.add(new Entry(bean.price, i));
            avgs.add(new Entry(bean.avgPrice, i));
        }
        ChartThemeUtil theme = ChartThemeUtil.instance();
        LineDataSet priceSet = new LineDataSet(prices, "Price");
        priceSet.setColor(theme.color_time_line);
        LineDataSet avgSet = new LineDataSet(avgs, "AvgPrice");
        avgSet.setColor(theme.color_avg_line);
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(priceSet);
        sets.add(avgSet);

        // Both axes share the same range and base value, so the left price scale and the right
        // percentage scale stay in step.
        for (MyYAxis axis : new MyYAxis[]{mChart.getAxisLeft(), mChart.getAxisRight()}) {
            axis.setAxisMinValue((float) dataParse.getMinValue());
            axis.setAxisMaxValue((float) dataParse.getMaxValue());
            axis.setBaseValue(dataParse.getBaseValue());
        }
        // Only three x labels are shown: the first slot, the middle one and the last. With 1440
        // slots starting at 09:00 they read 09:00, 21:00 and 08:59.
        SparseArray<String> labels = new SparseArray<String>();
        labels.put(0, xVals.get(0));
        labels.put(count / 2, xVals.get(count / 2));
        labels.put(count - 1, xVals.get(count - 1));
        mChart.getXAxis().setXLabels(labels);

        mChart.setData(new LineData(xVals, sets));
        // The whole day fits the view at once.
        mChart.setVisibleXRangeMaximum(count);
        mChart.setTouchEnabled(true);
        mChart.setMarker(mLeftMarker, mRightMarker, mBottomMarker, dataParse);
        refreshProductDecimalNum(dataParse.getProductCode());
    }

    /**
     * 开盘时间的分钟数（一天内），未设置时用第一条数据的时间
     */
    private int startMinute(MinutesBean first) {
        if (mStartTime > 0) {
            Calendar calendar = Calendar.getInstance();
            // Seconds are converted to milliseconds as a long; the hour and minute are taken in
            // the device's default time zone.
            calendar.setTimeInMillis(mStartTime * 1000L);
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        }
        // The fallback expects an H:mm time such as 09:30, which gives 570; a value without a
        // colon fails on hm[1].
        String[] hm = first.time.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /**
     * 分时图没有指标
     */
    @Override
    public void refreshData(GTTIndicatorsModel indicatorsModel, boolean isMain) {
    }

    /**
     * 分时数据整体刷新，不逐根追加K线
     */
    @Override
    public void addDataToFoot(KLineBean kLineBean, GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators) {
    }

    @Override
    public void refreshFootData(KLineBean kLineBean, GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators) {
    }

    @Override
    public void refreshCandleData() {
    }

    @Override
    public void setStartTime(int startTime) {
        // Only stored; it takes effect on the next refreshData.
        mStartTime = startTime;
    }
}
