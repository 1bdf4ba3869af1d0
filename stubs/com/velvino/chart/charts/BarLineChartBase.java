/*
 * Stand-in for the project's chart library (renamed MPAndroidChart 2.2.5 API, not served by any
 * registry). A plain View: it shows a window of x slots of its data, scales each y axis to the
 * visible values, draws axes, data and highlight, then calls drawMarkers. Dragging scrolls the
 * window, a tap puts a cursor on the nearest value (dragging then moves it), another tap removes
 * it. Written from the app's callers; no animation, zoom or legend.
 */
package com.velvino.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvino.chart.animation.ChartAnimator;
import com.velvino.chart.components.XAxis;
import com.velvino.chart.components.YAxis;
import com.velvino.chart.data.ChartData;
import com.velvino.chart.data.DataSet;
import com.velvino.chart.data.Entry;
import com.velvino.chart.highlight.Highlight;
import com.velvino.chart.renderer.DataRenderer;
import com.velvino.chart.renderer.XAxisRenderer;
import com.velvino.chart.renderer.YAxisRenderer;
import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.Utils;
import com.velvino.chart.utils.ViewPortHandler;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mDrawMarkerViews = true;

    private boolean mTouchEnabled = true;
    /**
     * First visible x index and the number of x slots across the content.
     */
    private int mLowX = 0;
    private int mVisibleXRange = Integer.MAX_VALUE;

    private float mDownX, mDownY, mLastX, mDragRemainder;
    private boolean mDragging;
    private int mTouchSlop;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mRenderer = new DataRenderer(this, mAnimator, mViewPortHandler);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        mXAxis.mAxisRange = Math.max(0, getXValCount() - 1);
        clampLowX();
        invalidate();
    }

    public int getXValCount() {
        return mData == null ? 0 : mData.getXValCount();
    }

    /**
     * Number of x slots shown across the content; by default all x values.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        // The value fixes the window at that many slots, truncated and at least one. In the
        // library, this call only limits how far the user can zoom out, and the view stays as it
        // is until the user zooms.
        mVisibleXRange = Math.max(1, (int) maxXRange);
        clampLowX();
        invalidate();
    }

    private int slots() {
        return mVisibleXRange == Integer.MAX_VALUE ? Math.max(1, getXValCount()) : mVisibleXRange;
    }

    private void clampLowX() {
        mLowX = Math.max(0, Math.min(mLowX, getXValCount() - slots()));
    }

    /**
     * Puts the given x index at the left edge, as far as the data allows.
     */
    public void moveViewToX(float xIndex) {
        mLowX = (int) xIndex;
        clampLowX();
        invalidate();
    }

    public int getLowestVisibleXIndex() {
        return mData == null ? 0 : mLowX;
    }

    public int getHighestVisibleXIndex() {
        int count = getXValCount();
        if (count == 0) {
            return 0;
        }
        return Math.min(count - 1, mLowX + slots() - 1);
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        // A null dependency gives the left transformer here. The library tests for LEFT and
        // returns the right transformer for anything else, null included.
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /**
     * Pixel position of the entry on the axis of the highlighted data set.
     */
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        DataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        float[] pts = new float[]{e.getXIndex(), e.getVal()};
        getTransformer(set == null ? null : set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        int low = getLowestVisibleXIndex();
        int high = getHighestVisibleXIndex();
        mXAxisRenderer.calcXBounds(low, high);
        calcAxisRanges(low, high);

        float pad = Utils.convertDpToPixel(2f);
        mViewPortHandler.restrainViewPort(pad + (mAxisLeft.isEnabled() ? mAxisRendererLeft.getRequiredWidth() : 0f), pad,
                pad + (mAxisRight.isEnabled() ? mAxisRendererRight.getRequiredWidth() : 0f), pad + mXAxisRenderer.getRequiredHeight());
        mLeftAxisTransformer.prepare(low, slots(), mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mRightAxisTransformer.prepare(low, slots(), mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);

        mAxisRendererLeft.renderGridLines(canvas);
        if (!mAxisLeft.isEnabled()) {
            mAxisRendererRight.renderGridLines(canvas);
        }
        mXAxisRenderer.renderAxisLabels(canvas, mData.getXVals());
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);

        if (mData.getXValCount() > 0) {
            canvas.save();
            canvas.clipRect(mViewPortHandler.getContentRect());
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
            canvas.restore();
        }
        // drawMarkers has an empty body in this stub, so nothing appears unless a subclass draws
        // it. In the library, the base version itself draws the chart's marker view at each
        // highlight when marker drawing is on.
        drawMarkers(canvas);
    }

    /**
     * Subclasses draw their marker views here, after everything else.
     */
    protected void drawMarkers(Canvas canvas) {
    }

    /**
     * Each axis spans the visible values of its data sets, padded by 5%, unless fixed; an axis
     * without data sets takes the other's range.
     */
    private void calcAxisRanges(int low, int high) {
        float[] left = dataRange(YAxis.AxisDependency.LEFT, low, high);
        float[] right = dataRange(YAxis.AxisDependency.RIGHT, low, high);
        if (left == null) {
            left = right;
        }
        if (right == null) {
            right = left;
        }
        if (left == null) {
            left = right = new float[]{0f, 1f};
        }
        applyRange(mAxisLeft, left);
        applyRange(mAxisRight, right);
    }

    private float[] dataRange(YAxis.AxisDependency dependency, int low, int high) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getAxisDependency() == dependency) {
                min = Math.min(min, set.getYMin(low, high));
                max = Math.max(max, set.getYMax(low, high));
            }
        }
        return min > max ? null : new float[]{min, max};
    }

    private void applyRange(YAxis axis, float[] range) {
        float span = range[1] - range[0];
        if (span == 0f) {
            span = Math.abs(range[0]) > 0f ? Math.abs(range[0]) * 0.02f : 1f;
        }
        // This stub pads each end that is not fixed by 5% of the span, and always fits the axis to
        // the values in view. The library pads 10% at each end by default, and fits the whole data
        // set unless auto-scaling of min and max is turned on.
        axis.mAxisMinimum = Float.isNaN(axis.getCustomMin()) ? range[0] - span * 0.05f : axis.getCustomMin();
        axis.mAxisMaximum = Float.isNaN(axis.getCustomMax()) ? range[1] + span * 0.05f : axis.getCustomMax();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || getXValCount() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = event.getY();
                mDragging = false;
                mDragRemainder = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    if (valuesToHighlight()) {
                        highlightAt(x);
                    } else {
                        scrollBy(x - mLastX);
                    }
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    if (valuesToHighlight()) {
                        highlightValues(null);
                    } else {
                        highlightAt(x);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the window by whole x slots; dragging right shows earlier values.
     */
    private void scrollBy(float dx) {
        float step = mLeftAxisTransformer.getXStep();
        if (step <= 0f) {
            return;
        }
        mDragRemainder += dx;
        int slotsMoved = (int) (mDragRemainder / step);
        if (slotsMoved != 0) {
            mDragRemainder -= slotsMoved * step;
            mLowX -= slotsMoved;
            clampLowX();
            invalidate();
        }
    }

    /**
     * Highlights the first data set's value at the touched x index, or its last value when the
     * touch is past its end.
     */
    private void highlightAt(float x) {
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        if (sets.size() == 0 || sets.get(0).getEntryCount() == 0) {
            return;
        }
        float[] pts = new float[]{x, 0f};
        mLeftAxisTransformer.pixelsToValue(pts);
        int xIndex = Math.max(getLowestVisibleXIndex(), Math.min(getHighestVisibleXIndex(), Math.round(pts[0])));
        DataSet<? extends Entry> set = sets.get(0);
        Entry e = set.getEntryForXIndex(xIndex);
        if (e == null) {
            Entry last = set.getEntryForIndex(set.getEntryCount() - 1);
            if (last.getXIndex() > xIndex) {
                return;
            }
            e = last;
        }
        highlightValues(new Highlight[]{new Highlight(e.getXIndex(), e.getVal(), 0, 0)});
    }
}
