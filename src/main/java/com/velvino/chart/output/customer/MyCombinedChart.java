/*
 * Extends the combined chart so that each marker-drawing pass reports scroll and cursor state to
 * listeners, alongside the drawing itself. The listeners receive the visible date range, a data
 * refresh request when scrolling reaches the first index, indicator and cursor updates, and
 * right-arrow visibility. When the last x index is visible, it draws a dashed current-price line
 * with a right-side label. For each highlight, it draws a value marker on the right edge and a
 * date marker along the bottom. The fields lastMin, showCursor, nowPrice and refrashNew carry
 * state from one draw to the next. A setMarker overload must run before drawing, because the
 * marker views are used without null checks.
 */
package com.velvino.chart.output.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velvino.chart.charts.CombinedChart;
import com.velvino.chart.data.CandleDataSet;
import com.velvino.chart.data.CandleEntry;
import com.velvino.chart.data.CombinedData;
import com.velvino.chart.data.Entry;
import com.velvino.chart.highlight.Highlight;
import com.velvino.chart.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.velvino.chart.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.velvino.chart.listener.OnChartDataListenner;
import com.velvino.chart.listener.onChartStateListenner;
import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.utils.ChartThemeUtil;
import com.velvino.chart.output.utils.GTTKDataModel;
import com.velvino.chart.utils.Transformer;

import java.text.DecimalFormat;

public class MyCombinedChart extends CombinedChart {

    private Context mContext;
    private MyRightMarkerView myMarkerViewRight;
    private MyRightMarkerView myNowPriceMarkerView;//实时价格视图标签
    private MyBottomMarkerView mMyBottomMarkerView;
    private CombinedData mCombinedData;
    private boolean showCursor = false; //显示十字光标
    private int nowIndex = getLowestVisibleXIndex();//当前最左侧可见索引值
    private onChartStateListenner mOnChartStateListenner; //状态监听对象
    private boolean showNowPrice = false; //现价显示控制开高关
    private boolean refrashNew = false; //目标：触发刷新数据
    private int lastMin = 0; //上一次显示的最小值

    private OnChartDataListenner mOnChartDataListenner;

    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Model list indexed by x index: drawMarkers and onDrawCursor read it by position, and the
     * addEntry and refrash methods append to it or replace its last element.
     */
    private DataParse minuteHelper;

    /**
     * This overload keeps any existing now-price view and recolors it only when one is already
     * set; it leaves mCombinedData and lastMin unchanged.
     */
    public void setMarker(MyRightMarkerView mvRight, MyBottomMarkerView mMyBottomMarkerView2, DataParse helper) {
        this.myMarkerViewRight = mvRight;
        this.mMyBottomMarkerView = mMyBottomMarkerView2;
        minuteHelper = helper;
        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor); //设置游标的文字颜色
        mMyBottomMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor); //设置游标的文字颜色
        if (myNowPriceMarkerView != null)
            myNowPriceMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_price); //设置游标的文字颜色
    }

    /**
     * 游标设置
     * @param mvRight
     * @param mMyBottomMarkerView2
     * @param nowPriceMarkerView
     */
    public void setMarker(MyRightMarkerView mvRight, MyBottomMarkerView mMyBottomMarkerView2, MyRightMarkerView nowPriceMarkerView) {
        this.myMarkerViewRight = mvRight;
        this.myNowPriceMarkerView = nowPriceMarkerView;
        this.mMyBottomMarkerView = mMyBottomMarkerView2;
        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor); //设置游标的文字颜色
        mMyBottomMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor); //设置游标的文字颜色
        myNowPriceMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_price); //设置游标的文字颜色
    }

    /**
     * Resetting lastMin to 0 means the next draw with a leftmost index above 0 counts as a change
     * and notifies the state listener.
     */
    public void setMarker(MyRightMarkerView mvRight, MyBottomMarkerView mMyBottomMarkerView2, MyRightMarkerView nowPriceMarkerView, CombinedData combinedData) {
        this.myMarkerViewRight = mvRight;
        this.myNowPriceMarkerView = nowPriceMarkerView;
        this.mMyBottomMarkerView = mMyBottomMarkerView2;
        mCombinedData = combinedData;
        lastMin = 0;
        myMarkerViewRight.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor); //设置游标的文字颜色
        mMyBottomMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_cursor); //设置游标的文字颜色
        myNowPriceMarkerView.setTextColor(0, ChartThemeUtil.instance().color_chart_price); //设置游标的文字颜色
    }

    /**
     * Delegates to the four-argument overload, so lastMin is reset as well, then installs the
     * model helper.
     */
    public void setMarker(MyRightMarkerView mvRight, MyBottomMarkerView mMyBottomMarkerView2, MyRightMarkerView nowPriceMarkerView,
                          CombinedData combinedData, DataParse dataparse) {
        setMarker(mvRight, mMyBottomMarkerView2, nowPriceMarkerView, combinedData);
        minuteHelper = dataparse;
    }

    protected void drawMarkers(Canvas canvas) {
        // Returns early on empty data, so none of the index lookups below run against empty label
        // lists.
        if (((CombinedData) mData).getXValCount() == 0)
            return;

        //如果当前图表分钟数据点小于一屏幕的数量，刷新数据
        int nowXValCount = getXValCount();

        //lastMin 上次的最小显示刻度
        //min 或 max 当前显示的最小与最大刻度
        int min = (int) getRendererXAxis().getmMinX();
        // min ends up as the leftmost visible x index; lastMin holds the value from the previous
        // draw for comparison.
        min = getLowestVisibleXIndex();
        int max = (int) getRendererXAxis().getmMaxX();
        // When a state listener is notified, the model is read at the highest visible index, so
        // minuteHelper must then be set and hold at least as many entries as there are x values.
        int time = 0; // 当前时间
        // For example, visible indices 40 to 99 give timeNum = 59.
        final int timeNum = getHighestVisibleXIndex() - getLowestVisibleXIndex(); //屏幕中显示的数据量
        //触发刷新结果数据
        if (lastMin != min && mOnChartStateListenner != null) {
            time = minuteHelper.getkModel().get(getHighestVisibleXIndex()).priceTime;
            mOnChartStateListenner.onRespon(time, timeNum);
        }
        // For example, lastMin 20 and min 0 sets the flag; a move from 0 to 20, or from 20 to 5,
        // does not.
        if (lastMin > min && min == 0) //如果最小值从正数跳到0,应该刷新数据
            refrashNew = true;
        // The flag is consumed once and cleared, so the refresh request goes out on a single draw.
        if (nowXValCount != 0 && mOnChartDataListenner != null && refrashNew) {
            refrashNew = false;//需要等onRespon的结果回来以后才触发
            mOnChartDataListenner.updata(0);//触发刷新数据额接口
        }

        //绘制开高收低
        if (mOnChartStateListenner != null) {
            // Both labels are cast to String and taken from the line data's x labels at the left
            // and right visible edges.
            String minDate = (String) mData.getLineData().getXVals().get(min);
            String maxDate = (String) mData.getLineData().getXVals().get(getHighestVisibleXIndex());
            mOnChartStateListenner.onResultData(minDate, maxDate);
        }

        if (mOnChartStateListenner != null) {
            onShowRightArrow(); //显示右箭头
        }

        if (mOnChartStateListenner != null && (lastMin != min)) {
            // One past the last index; for example, 100 x values give 101. It is sent only when
            // the left edge moved, not for a cursor position.
            int offIndex = nowXValCount + 1;
            onUpdateIndictor(offIndex); //自动画指标控制器
        }

        // Must come after every lastMin comparison above; moving it earlier would stop each
        // change-triggered callback from firing.
        lastMin = min;


        // nowPrice was just set by onShowRightArrow in this same pass, so the price line appears
        // only while the last index is visible.
        if (nowPrice && showNowPrice && isMain()) {
            drawNowPrice(canvas);
        }

        // if there is no marker view or drawing marker is disabled
        if (!mDrawMarkerViews || !valuesToHighlight()) {
            // Hides the cursor once when highlighting ends; clearing showCursor keeps the hide
            // callback from repeating on every frame.
            if (mOnChartStateListenner != null && showCursor) {//说明已经有了游标，此时应该去掉游标画现价或者是实时指标
                onHideCursor();
                showCursor = false;
            }
            return;
        }

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];
            int xIndex = mIndicesToHighlight[i].getXIndex();
            //如果当前显示的值小于最小值
            if (xIndex < min && mOnChartStateListenner != null && highlight.getValue() != Float.MAX_VALUE) {
                Highlight minHighlight = new Highlight(min, Float.MAX_VALUE, highlight.getDataIndex(), highlight.getDataSetIndex());
                mOnChartStateListenner.onHighlightValue(new Highlight[]{minHighlight});
                highlightValues(new Highlight[]{new Highlight(min, highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex())});
                break;
            }

            /**
             * 处理十字线的显示
             */
            if (mOnChartStateListenner != null) {
                // Cursor path: marks the cursor shown, then sends the listener the cursor index
                // for indicators and the matching model.
                showCursor = true;
                onShowCursor(showCursor);
                onUpdateIndictor(xIndex);
                onDrawCursor(xIndex);
            }

            int dataSetIndex = mIndicesToHighlight[i].getDataSetIndex();
            float xAxisRange = 0;
            // With no axis, the range falls back to the x count minus one, or -1 when there is no
            // data, which skips every highlight.
            if (mXAxis != null) {
                xAxisRange = mXAxis.mAxisRange;
            } else {
                xAxisRange = (mData == null ? 0f : mData.getXValCount()) - 1f;
            }
            final float phaseX = mAnimator.getPhaseX();
            if (xIndex > xAxisRange) {
                continue;
            }
            // Skips points outside the animated portion; for example, a range of 99 with phaseX
            // 0.5 skips indices above 49.5.
            if (xIndex > xAxisRange * phaseX) {
                continue;
            }
            // The entry is built from the highlight's own value and x index rather than looked up
            // in a data set.
            Entry e = new Entry(mIndicesToHighlight[i].getValue(), xIndex);
            if (e == null || e.getXIndex() != xIndex) {
                continue;
            }
            // 根据entry获取poi
            float[] pos = getMarkerPosition(e, highlight);

            // Clamps the marker's x position into the content rectangle on both sides.
            if (!mViewPortHandler.isInBoundsLeft(pos[0])) {
                pos[0] = mViewPortHandler.getContentRect().left;
            }

            if (!mViewPortHandler.isInBoundsRight(pos[0])) {
                pos[0] = mViewPortHandler.getContentRect().right;
            }

            myMarkerViewRight.setData(mIndicesToHighlight[i].getValue());

            // The bottom label is the x label at the highlight index, taken from line data when
            // present and from candle data otherwise.
            if (mData.getLineData() != null)
                mMyBottomMarkerView.setData((String) mData.getLineData().getXVals().get(mIndicesToHighlight[i].getXIndex()));
            else
                mMyBottomMarkerView.setData((String) mData.getCandleData().getXVals().get(mIndicesToHighlight[i].getXIndex()));

            myMarkerViewRight.refreshContent(e, mIndicesToHighlight[i]);
            mMyBottomMarkerView.refreshContent(e, mIndicesToHighlight[i]);
            // Measuring with UNSPECIFIED lets each view take its natural size; layout then gives
            // the width and height used for centering below.
            myMarkerViewRight.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // set the layout
            myMarkerViewRight.layout(0, 0, myMarkerViewRight.getMeasuredWidth(), myMarkerViewRight.getMeasuredHeight());

            mMyBottomMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // set the layout
            mMyBottomMarkerView.layout(0, 0, mMyBottomMarkerView.getMeasuredWidth(), mMyBottomMarkerView.getMeasuredHeight());

            if (getXAxis().isDrawLabelsEnabled()) {
                // Centers the bottom marker on pos[0], pinned inside the chart. With width 80: pos
                // 30 draws at 0; pos 500 with contentRight 520 gives 500 + 40 > 520, so it draws
                // at 440.
                if (pos[0] < mMyBottomMarkerView.getWidth() / 2) {
                    mMyBottomMarkerView.draw(canvas, 0, mViewPortHandler.contentBottom());
                } else {
                    if (pos[0] + mMyBottomMarkerView.getWidth() / 2 > mViewPortHandler.contentRight()) {
                        mMyBottomMarkerView.draw(canvas, mViewPortHandler.contentRight() - mMyBottomMarkerView.getWidth(), mViewPortHandler.contentBottom());
                    } else {
                        mMyBottomMarkerView.draw(canvas, pos[0] - mMyBottomMarkerView.getWidth() / 2, mViewPortHandler.contentBottom());
                    }
                }
            }

            // Centers the right marker vertically on pos[1] but pins it to the top when it would
            // start above 0. With height 40, pos[1] = 10 draws at y 0 and pos[1] = 200 draws at
            // 180.
            if (pos[1] < myMarkerViewRight.getHeight() / 2 && pos[1] >= 0) {
                myMarkerViewRight.draw(canvas, mViewPortHandler.contentRight(), 0);
            } else {
                myMarkerViewRight.draw(canvas, mViewPortHandler.contentRight(), pos[1] - myMarkerViewRight.getHeight() / 2);
            }
        }
    }

    /**
     * 获取可用数据源
     * @return
     */
    private ILineScatterCandleRadarDataSet getSetData() {
        ILineScatterCandleRadarDataSet set = null;
        // When candle data is present, its first data set is returned.
        if (mCombinedData.getCandleData() != null)
            set = mCombinedData.getCandleData().getDataSetByIndex(0);
        else if (mCombinedData.getStickData() != null)
            set = mCombinedData.getCandleData().getDataSetByIndex(0);
        else {
            int index = this.getLineData().getDataSetCount();
            set = mCombinedData.getCandleData().getDataSetByIndex(index);
        }
        return set;
    }

    /**
     * 画当前价格，若是渲染为蜡烛图就使用收盘价，若是渲染为牛额山线，使用当前最后一点
     * @param canvas
     */
    protected void drawNowPrice(Canvas canvas) {
        //获取价格与图例
        float nowPrice = 0;
        // Uses the last entry of the data set labeled "KLine": the close for a candle set, the
        // entry value otherwise.
        int nowIndexX = ((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByLabel("KLine", true)).getEntryCount() - 1;
        if (((CombinedData) mData).getDataSetByLabel("KLine", true) instanceof CandleDataSet) {
            nowPrice = ((CandleEntry) (((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByLabel("KLine", true)).getEntryForIndex(nowIndexX))).getClose();
        } else {
            nowPrice = ((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByLabel("KLine", true)).getEntryForIndex(nowIndexX).getVal();
        }

        //换算成手机屏幕的Y坐标
        Transformer trans = getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByLabel("KLine", true)).getAxisDependency());
        // Only the y slot is transformed; x stays 0 because the line spans the full content width.
        float[] pos = new float[2];
        pos[1] = nowPrice;
        trans.pointValuesToPixel(pos);
        float nowPriceY = pos[1];

        //绘制当前的现价
        myNowPriceMarkerView.setData(nowPrice); //设置价格
        // The label's entry sits at the last x index.
        Entry e = new Entry(nowPrice, mData.getXValCount() - 1);
        //数据、配置给View
        myNowPriceMarkerView.refreshContent(e, null);
        //大小控制
        myNowPriceMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        myNowPriceMarkerView.layout(0, 0, myNowPriceMarkerView.getMeasuredWidth(), myNowPriceMarkerView.getMeasuredHeight());
        //位置控制
        if (nowPriceY < myNowPriceMarkerView.getHeight() / 2 && nowPriceY >= 0) {
            myNowPriceMarkerView.draw(canvas, mViewPortHandler.contentRight(), 0);
        } else {
            myNowPriceMarkerView.draw(canvas, mViewPortHandler.contentRight(), nowPriceY - myNowPriceMarkerView.getHeight() / 2);
        }

        //画实时价格的线
        Paint highlightPaint = mRenderer.getPaintHighlight();
        highlightPaint.setColor(ChartThemeUtil.instance().color_chart_price);
        PathEffect effects = new DashPathEffect(new float[]{15, 15, 15, 15}, 1);
        highlightPaint.setPathEffect(effects);
        Path p = new Path();
        p.moveTo(mViewPortHandler.contentLeft(), nowPriceY);
        p.lineTo(mViewPortHandler.contentRight(), nowPriceY);
        canvas.drawPath(p, highlightPaint);
    }

    public void setListener(OnChartDataListenner onChartDataListenner) {
        mOnChartDataListenner = onChartDataListenner;
    }

    /**
     * One object fills both listener roles; the assignment compiles because onChartStateListenner
     * is a subtype of OnChartDataListenner. Any data listener set earlier is replaced.
     */
    public void setOnChartStateListenner(onChartStateListenner line_chart_fragment) {
        mOnChartStateListenner = line_chart_fragment;
        mOnChartDataListenner = line_chart_fragment;
    }

    private void onShowRightArrow() {
        int nowCount = getXValCount();
        int visible = getHighestVisibleXIndex();

        // With 100 x values: a highest visible index of 95 shows the arrow and clears nowPrice; 99
        // hides it and sets nowPrice. Any other case leaves both unchanged.
        if (visible < nowCount - 1 && mOnChartStateListenner != null) {
            mOnChartStateListenner.onShowRightArrow(true);
            nowPrice = false;
        } else if (visible == nowCount - 1 && mOnChartStateListenner != null) {
            mOnChartStateListenner.onShowRightArrow(false);
            nowPrice = true;
        }
    }

    /**
     * 移动最后一个游标
     */
    @NonNull
    public void moveLastIndex() {
        // Moves the view so that the last x index is reached.
        int offSet = getXValCount() - 1;
        moveViewToX(offSet);
    }

    @NonNull
    public void onUpdateIndictor(int offSet) {
        // Requires a state listener to be set; drawMarkers checks this before calling.
        mOnChartStateListenner.onUpdateIndictor(offSet);
        Log.e("curoffset", offSet + "");
    }

    @NonNull
    private void onShowCursor(boolean showCursor) {
        mOnChartStateListenner.onShowCursor(showCursor);
    }

    @NonNull
    private void onHideCursor() {
        mOnChartStateListenner.onHideCursor();
    }

    @NonNull
    private void onDrawCursor(int curIndex) {
        if (minuteHelper == null)
            return;
        // Indices beyond the model list are ignored, so a cursor past the loaded models draws
        // nothing.
        if (minuteHelper.getkModel().size() <= curIndex) {
            return;
        }
        // Uses the previous model's lastPrice as the reference; for example, cursor 5 reads model
        // 4. Index 0 falls back to its own model.
        double preClose = curIndex == 0 ? minuteHelper.getkModel().get(curIndex).lastPrice : minuteHelper.getkModel().get(curIndex - 1).lastPrice;
        GTTKDataModel model = minuteHelper.getkModel().get(curIndex);
        mOnChartStateListenner.onDrawCursor(preClose, model);
    }

    public void showXAxis(boolean show) {
        this.getXAxis().setDrawLabels(show);
        invalidate();
    }

    /**
     * 画指标, 若是第二图需要使用当前数据
     */
    public void onNextIndictor() {
        if (mOnChartStateListenner != null)
            mOnChartStateListenner.onNextIndictor();
    }

    /**
     * 显示与否现价的标签
     */
    public void showNowPrice(boolean b) {
        showNowPrice = b;
    }

    public boolean getNowPrice() {
        return nowPrice;
    }

    /**
     * Written by onShowRightArrow, and read by drawMarkers and getNowPrice.
     */
    boolean nowPrice = false; //当前显示的到头了

    /**
     * 刷新商品小数点位数
     * @param mFormat
     */
    public void refreshProductDecimalNum(DecimalFormat mFormat) {
        // Both marker views must be set first, so the now-price view has to come from a setMarker
        // overload that supplies it.
        myMarkerViewRight.setmFormat(mFormat);
        myNowPriceMarkerView.setmFormat(mFormat);
    }

    /**
     * 显示空白数据
     */
    public void noDataView() {
        // Resets the right axis minimum to 0 and installs empty data, so the next draw returns
        // early from drawMarkers.
        getAxisRight().setAxisMinValue(0);
        setData(new CombinedData());
        notifyDataSetChanged();// 刷新图表
        invalidate();
    }

    /**
     * 数据添加到helper
     */
    public void addEntryToMinuteHelper(KLineBean itemData) {
        // date must be a decimal integer string, or Integer.parseInt throws NumberFormatException;
        // the last model field is set to 0.
        GTTKDataModel model = new GTTKDataModel(Integer.parseInt(itemData.date), itemData.open, itemData.high, itemData.low, itemData.close, itemData.changePrice, itemData.range, 0);
        minuteHelper.getkModel().add(model);
    }

    /**
     * 更新数据放置到helper
     */
    public void refrashEntryToMinuteHelper(KLineBean itemData) {
        GTTKDataModel model = new GTTKDataModel(Integer.parseInt(itemData.date), itemData.open, itemData.high, itemData.low, itemData.close, itemData.changePrice, itemData.range, 0);
        // Overwrites the newest model in place; an empty list gives index -1, and set throws
        // IndexOutOfBoundsException.
        minuteHelper.getkModel().set(minuteHelper.getkModel().size() - 1, model);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees each raw event before the base chart handles it; the return value
        // comes only from the base chart.
        if (mOnChartStateListenner != null)
            mOnChartStateListenner.onTouch(event);
        return super.onTouchEvent(event);

    }


}
