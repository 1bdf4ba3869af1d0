/*
 * Drives a pair of combined charts for candlestick data. refreshData rebuilds everything from a
 * DataParse: one candle set and one close-price line over shared x labels, then the main-chart and
 * sub-chart indicators through setIndicatorData. addDataToFoot and refreshFootData then append or
 * replace the last bar and rebuild both indicator layers from the models passed in. Depending on
 * the configured renderer, the main chart shows the candle set or the close line. mDataParse,
 * mXVals, mKCandle and mKLine are the state the later calls depend on, so the partial updates
 * return early until refreshData has run once.
 */
package gw.com.android.ui.chart.manager;

import android.content.Context;
import android.graphics.Paint;

import com.fxmj01.fx.R;
import com.velvino.chart.components.YAxis;
import com.velvino.chart.data.CandleData;
import com.velvino.chart.data.CandleDataSet;
import com.velvino.chart.data.CandleEntry;
import com.velvino.chart.data.CombinedData;
import com.velvino.chart.data.Entry;
import com.velvino.chart.data.LineData;
import com.velvino.chart.data.LineDataSet;
import com.velvino.chart.data.StickData;
import com.velvino.chart.data.StickDataSet;
import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.customer.MyBottomMarkerView;
import com.velvino.chart.output.customer.MyCombinedChart;
import com.velvino.chart.output.customer.MyRightMarkerView;
import com.velvino.chart.output.utils.ChartConfig;
import com.velvino.chart.output.utils.ChartRendererFactory;
import com.velvino.chart.output.utils.ChartThemeUtil;
import com.velvino.chart.output.utils.GTTIndicatorsModel;
import com.velvino.chart.output.utils.GTTLineModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import gw.com.android.app.GTConfig;

/**
 * K线图控制：主图画K线（蜡烛图、美国线或收盘价折线）和主图指标，副图画副图指标，MACD柱画成柱线
 */
public class CandleControl implements ChartInterface {

    /**
     * 一屏显示的K线数
     */
    private static final int VISIBLE_COUNT = 60;

    private MyCombinedChart mMainChart;
    private MyCombinedChart mViceChart;
    /**
     * The right-side and current-price markers of each chart take the price format; the bottom
     * markers take none.
     */
    private MyRightMarkerView mMainRight, mMainNowPrice, mViceRight, mViceNowPrice;
    private MyBottomMarkerView mMainBottom, mViceBottom;

    /**
     * Set by the full refresh. Its indicator models are overwritten by every partial update and
     * read by setIndicatorData.
     */
    private DataParse mDataParse;
    private CombinedData mMainData;
    private CombinedData mViceData;
    /**
     * One x label per bar, in bar order; its size is the next bar's x index in addDataToFoot.
     */
    private ArrayList<String> mXVals = new ArrayList<String>();
    /**
     * Both sets index bars by position, so a bar's x equals its place in mXVals.
     */
    private CandleDataSet mKCandle;
    private LineDataSet mKLine;
    /**
     * Digits shown on axes and markers. It is 2 until set and is applied on the next full refresh,
     * or at once by refreshProductDecimalNum.
     */
    private int mDecimalNum = 2;

    public static ChartInterface Build(Context context, MyCombinedChart mainChart, MyCombinedChart viceChart) {
        return new CandleControl(context, mainChart, viceChart);
    }

    private CandleControl(Context context, MyCombinedChart mainChart, MyCombinedChart viceChart) {
        mMainChart = mainChart;
        mViceChart = viceChart;
        // Markers start with the default two-digit format; refreshData later applies the current
        // digit count through refreshProductDecimalNum.
        DecimalFormat format = decimalFormat(mDecimalNum);
        mMainRight = new MyRightMarkerView(context, R.layout.push_line_marker_view, format);
        mMainNowPrice = new MyRightMarkerView(context, R.layout.push_line_marker_view, format);
        mMainBottom = new MyBottomMarkerView(context, R.layout.push_line_marker_view);
        mViceRight = new MyRightMarkerView(context, R.layout.push_line_marker_view, format);
        mViceNowPrice = new MyRightMarkerView(context, R.layout.push_line_marker_view, format);
        mViceBottom = new MyBottomMarkerView(context, R.layout.push_line_marker_view);
        // This three-argument setMarker only binds the views; refreshData binds them again
        // together with the chart data and the DataParse.
        mMainChart.setMarker(mMainRight, mMainBottom, mMainNowPrice);
        mViceChart.setMarker(mViceRight, mViceBottom, mViceNowPrice);
        // Only the main chart is flagged as main. It gets five right-axis labels and the sub chart
        // gets three.
        mMainChart.setMain(true);
        initChart(mMainChart, 5);
        initChart(mViceChart, 3);
    }

    /**
     * The left axis is disabled, so every data set is plotted against the right axis. At most
     * VISIBLE_COUNT bars fit in the visible range.
     */
    private void initChart(MyCombinedChart chart, int labelCount) {
        ChartThemeUtil theme = ChartThemeUtil.instance();
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setLabelCount(labelCount);
        chart.getAxisRight().setTextColor(theme.color_text);
        chart.getAxisRight().setGridColor(theme.color_grid);
        chart.getXAxis().setTextColor(theme.color_text);
        chart.getXAxis().setGridColor(theme.color_grid);
        chart.getRenderer().setHighlightColor(theme.color_chart_cursor);
        chart.setVisibleXRangeMaximum(VISIBLE_COUNT);
    }

    /**
     * Builds a pattern with num decimal places: 0 gives "#0", 1 gives "#0.0" and 3 gives "#0.000".
     */
    private static DecimalFormat decimalFormat(int num) {
        StringBuilder pattern = new StringBuilder("#0");
        for (int i = 0; i < num; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString());
    }

    @Override
    public void setProductDecimalNum(int num) {
        // Only stores the value; the charts pick it up at the next refreshData.
        mDecimalNum = num;
    }

    @Override
    public void refreshProductDecimalNum(int num) {
        mDecimalNum = num;
        DecimalFormat format = decimalFormat(num);
        mMainChart.refreshProductDecimalNum(format);
        mViceChart.refreshProductDecimalNum(format);
        mMainChart.getAxisRight().setFormat(format);
        mViceChart.getAxisRight().setFormat(format);
        mMainChart.invalidate();
        mViceChart.invalidate();
    }

    /**
     * 全部重画，并显示到最新一根K线
     */
    @Override
    public void refreshData(DataParse dataParse) {
        mDataParse = dataParse;
        ChartThemeUtil theme = ChartThemeUtil.instance();
        mXVals = new ArrayList<String>();
        ArrayList<CandleEntry> candles = new ArrayList<CandleEntry>();
        ArrayList<Entry> closes = new ArrayList<Entry>();
        for (int i = 0; i < dataParse.getKLineDatas().size(); i++) {
            KLineBean bean = dataParse.getKLineDatas().get(i);
            mXVals.add(bean.date);
            candles.add(new CandleEntry(i, bean.high, bean.low, bean.open, bean.close));
            closes.add(new Entry(bean.close, i));
        }
        mKCandle = new CandleDataSet(candles, "KLine");
        mKCandle.setIncreasingColor(theme.color_rise);
        mKCandle.setDecreasingColor(theme.color_fall);
        mKCandle.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mKLine = new LineDataSet(closes, "KLine");
        mKLine.setColor(theme.color_time_line);
        mKLine.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // mKCandle must exist before this call, because refreshCandleData returns early when it is
        // null and otherwise applies the hollow and OHLC styles.
        refreshCandleData();

        // Both combined data objects must exist before setIndicatorData, which writes its line and
        // stick data into them.
        mMainData = new CombinedData(mXVals);
        // For the LINE renderer no candle data is attached; the close-price line is added among
        // the main indicator lines instead.
        if (ChartConfig.instance().getChartRendererType() != ChartRendererFactory.ChartRendererType.LINE) {
            mMainData.setData(new CandleData(mXVals, new ArrayList<CandleDataSet>(Collections.singletonList(mKCandle))));
        }
        mViceData = new CombinedData(mXVals);
        setIndicatorData(true);
        setIndicatorData(false);

        mMainChart.setData(mMainData);
        mViceChart.setData(mViceData);
        mMainChart.setMarker(mMainRight, mMainBottom, mMainNowPrice, mMainData, dataParse);
        mViceChart.setMarker(mViceRight, mViceBottom, mViceNowPrice, mViceData, dataParse);
        // The axis minimum is reset so the right axis fits the new data.
        mMainChart.getAxisRight().resetAxisMinValue();
        // Whether the current-price marker is shown follows the stored keepcurrentklineshow
        // setting, which is off by default.
        mMainChart.showNowPrice(GTConfig.instance().getBooleanValue("keepcurrentklineshow", false));
        // Applies the digit count again after setData, so the new markers and axes use it.
        refreshProductDecimalNum(mDecimalNum);
        // Both charts scroll to the newest bar last, after the data and formatting are in place.
        mMainChart.moveLastIndex();
        mViceChart.moveLastIndex();
    }

    /**
     * 用指标的各条线重建主图或副图的线；主图为折线画法时收盘价线也在其中
     */
    private void setIndicatorData(boolean isMain) {
        // Either model may be null. In that case the main chart gets only the close line under the
        // LINE renderer, or nothing, and the sub chart gets nothing.
        GTTIndicatorsModel model = isMain ? mDataParse.getmSuperIndicators() : mDataParse.getmViceIndicators();
        ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();
        ArrayList<StickDataSet> sticks = new ArrayList<StickDataSet>();
        if (isMain && ChartConfig.instance().getChartRendererType() == ChartRendererFactory.ChartRendererType.LINE) {
            lines.add(mKLine);
        }
        if (model != null) {
            for (GTTLineModel line : model.mLineList) {
                ArrayList<Entry> entries = new ArrayList<Entry>();
                for (int i = 0; i < line.mLineData.mLines.size(); i++) {
                    // Indicator values start mDiffNum bars after the first bar, so the value at i
                    // lands at x = mDiffNum + i. With mDiffNum 4 the first value sits under bar 4,
                    // in line with the candles.
                    entries.add(new Entry(line.mLineData.mLines.get(i).floatValue(), line.mLineData.mDiffNum + i));
                }
                // Only the line named MACD inside a sub-chart model named MACD becomes a stick
                // set, colored by rise and fall. Every other line is drawn as a line in its own
                // color.
                if (!isMain && "MACD".equals(model.mName) && "MACD".equals(line.mName)) {
                    StickDataSet stick = new StickDataSet(entries, line.mName);
                    stick.setColors(ChartThemeUtil.instance().color_rise, ChartThemeUtil.instance().color_fall);
                    stick.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    sticks.add(stick);
                } else {
                    LineDataSet set = new LineDataSet(entries, line.mName);
                    set.setColor(line.mColor);
                    set.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    lines.add(set);
                }
            }
        }
        CombinedData data = isMain ? mMainData : mViceData;
        // Line and stick data are both set on every call, even when empty, replacing what the
        // previous call set.
        data.setData(new LineData(mXVals, lines));
        data.setData(new StickData(mXVals, sticks));
    }

    @Override
    public void refreshData(GTTIndicatorsModel indicatorsModel, boolean isMain) {
        // Before the first full refresh there is no DataParse to hold the model, so the call is
        // ignored.
        if (mDataParse == null) {
            return;
        }
        if (isMain) {
            mDataParse.setmSuperIndicators(indicatorsModel);
        } else {
            mDataParse.setmViceIndicators(indicatorsModel);
        }
        setIndicatorData(isMain);
        (isMain ? mMainChart : mViceChart).notifyDataSetChanged();
    }

    /**
     * 新K线加在末尾；原来显示到最新一根时跟着移到最新
     */
    @Override
    public void addDataToFoot(KLineBean kLineBean, GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators) {
        if (mDataParse == null) {
            return;
        }
        // Read before the bar is added, since whether to follow the newest bar depends on where
        // the view was beforehand.
        boolean atEnd = mMainChart.getNowPrice();
        mMainChart.addEntryToMinuteHelper(kLineBean);
        // The new bar's x index is the current bar count: with 120 bars at 0..119, it goes to 120.
        int index = mXVals.size();
        // Here kLineBean.date must be a decimal integer of epoch seconds, which timeLabel formats.
        mXVals.add(timeLabel(Integer.parseInt(kLineBean.date)));
        mKCandle.addEntry(new CandleEntry(index, kLineBean.high, kLineBean.low, kLineBean.open, kLineBean.close));
        mKLine.addEntry(new Entry(kLineBean.close, index));
        // Both indicator layers are rebuilt from the models passed in, replacing those held in
        // mDataParse.
        refreshIndicators(mainIndicators, viceIndicators);
        // notifyDataSetChanged is used because the bar count grew.
        mMainChart.notifyDataSetChanged();
        mViceChart.notifyDataSetChanged();
        if (atEnd) {
            mMainChart.moveLastIndex();
            mViceChart.moveLastIndex();
        }
    }

    @Override
    public void refreshFootData(KLineBean kLineBean, GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators) {
        // With no bars there is no last entry to replace, and index would be -1.
        if (mDataParse == null || mXVals.size() == 0) {
            return;
        }
        mMainChart.refrashEntryToMinuteHelper(kLineBean);
        int index = mXVals.size() - 1;
        // Removing the last entry and then adding one at the same index replaces the last bar in
        // the candle set and in the close line.
        mKCandle.removeLast();
        mKCandle.addEntry(new CandleEntry(index, kLineBean.high, kLineBean.low, kLineBean.open, kLineBean.close));
        mKLine.removeLast();
        mKLine.addEntry(new Entry(kLineBean.close, index));
        refreshIndicators(mainIndicators, viceIndicators);
        // The bar count is unchanged, so a redraw is enough.
        mMainChart.invalidate();
        mViceChart.invalidate();
    }

    private void refreshIndicators(GTTIndicatorsModel mainIndicators, GTTIndicatorsModel viceIndicators) {
        mDataParse.setmSuperIndicators(mainIndicators);
        mDataParse.setmViceIndicators(viceIndicators);
        setIndicatorData(true);
        setIndicatorData(false);
    }

    /**
     * 日、周、月线只显示日期
     */
    private String timeLabel(int priceTime) {
        int type = mDataParse.getNativeKLineType();
        // Types 5, 6 and 7 get a date only; any other type also gets hours and minutes. The
        // seconds are multiplied as a long so that large times do not overflow int.
        String pattern = (type == 5 || type == 6 || type == 7) ? "yyyy/MM/dd" : "yyyy/MM/dd HH:mm";
        return new SimpleDateFormat(pattern).format(new Date(priceTime * 1000L));
    }

    /**
     * 空心K线：上涨的K线只画边框
     */
    @Override
    public void refreshCandleData() {
        // There is nothing to style before the first full refresh.
        if (mKCandle == null) {
            return;
        }
        mKCandle.setIncreasingPaintStyle(GTConfig.instance().getBooleanValue("keephollowklineshow", false)
                ? Paint.Style.STROKE : Paint.Style.FILL);
        // With the OHLC renderer the candle body is switched off; every other renderer draws it.
        mKCandle.setShowCandleBar(ChartConfig.instance().getChartRendererType() != ChartRendererFactory.ChartRendererType.OHLC);
        mMainChart.invalidate();
    }

    /**
     * K线没有开盘时间的概念
     */
    @Override
    public void setStartTime(int startTime) {
    }
}
