/*
 * Stand-in for the project's chart library: draws the visible part of each data set with plain
 * canvas strokes (sticks, then candles, then lines) and the highlight cross lines.
 */
package com.velvino.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.velvino.chart.animation.ChartAnimator;
import com.velvino.chart.charts.BarLineChartBase;
import com.velvino.chart.data.CandleDataSet;
import com.velvino.chart.data.CandleEntry;
import com.velvino.chart.data.DataSet;
import com.velvino.chart.data.Entry;
import com.velvino.chart.data.LineDataSet;
import com.velvino.chart.data.StickDataSet;
import com.velvino.chart.highlight.Highlight;
import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.Utils;
import com.velvino.chart.utils.ViewPortHandler;

import java.util.List;

/**
 * Unlike MPAndroidChart, where DataRenderer is abstract and line, candle and combined charts each
 * get their own renderer subclass, this class draws sticks, candles and lines itself and draws no
 * value labels on the data.
 */
public class DataRenderer {

    protected BarLineChartBase<?> mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;
    private int mHighlightColor = 0xFF666666;

    /**
     * The animator is stored, but no drawing step reads it, so data is always drawn in full;
     * MPAndroidChart renderers scale what they draw by the animator's phases, which is how chart
     * animations show.
     */
    public DataRenderer(BarLineChartBase<?> chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(1f);
    }

    public Paint getPaintHighlight() {
        return mHighlightPaint;
    }

    public void setHighlightColor(int color) {
        mHighlightColor = color;
    }

    public void drawData(Canvas c) {
        List<? extends DataSet<? extends Entry>> sets = mChart.getData().getDataSets();
        int low = mChart.getLowestVisibleXIndex() - 1;
        int high = mChart.getHighestVisibleXIndex() + 1;
        for (DataSet<? extends Entry> set : sets) {
            if (set instanceof StickDataSet) {
                drawSticks(c, (StickDataSet) set, low, high);
            }
        }
        for (DataSet<? extends Entry> set : sets) {
            if (set instanceof CandleDataSet) {
                drawCandles(c, (CandleDataSet) set, low, high);
            }
        }
        for (DataSet<? extends Entry> set : sets) {
            if (set instanceof LineDataSet) {
                drawLine(c, (LineDataSet) set, low, high);
            }
        }
    }

    private void drawSticks(Canvas c, StickDataSet set, int low, int high) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        float half = trans.getXStep() * 0.3f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getXIndex() < low || e.getXIndex() > high) {
                continue;
            }
            float[] pts = new float[]{e.getXIndex(), 0f, e.getXIndex(), e.getVal()};
            trans.pointValuesToPixel(pts);
            mRenderPaint.setColor(e.getVal() >= 0 ? set.getPositiveColor() : set.getNegativeColor());
            c.drawRect(pts[0] - half, Math.min(pts[1], pts[3]), pts[0] + half, Math.max(pts[1], pts[3]) + 1f, mRenderPaint);
        }
    }

    private void drawCandles(Canvas c, CandleDataSet set, int low, int high) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        float half = trans.getXStep() * 0.35f;
        mRenderPaint.setStrokeWidth(1f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            if (e.getXIndex() < low || e.getXIndex() > high) {
                continue;
            }
            float[] pts = new float[]{e.getXIndex(), e.getHigh(), e.getXIndex(), e.getLow(),
                    e.getXIndex(), e.getOpen(), e.getXIndex(), e.getClose()};
            trans.pointValuesToPixel(pts);
            boolean rise = e.getClose() >= e.getOpen();
            mRenderPaint.setColor(rise ? set.getIncreasingColor() : set.getDecreasingColor());
            if (set.getShowCandleBar()) {
                float top = Math.min(pts[5], pts[7]);
                float bottom = Math.max(pts[5], pts[7]);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(pts[0], pts[1], pts[0], top, mRenderPaint);
                c.drawLine(pts[0], bottom, pts[0], pts[3], mRenderPaint);
                mRenderPaint.setStyle(rise ? set.getIncreasingPaintStyle() : Paint.Style.FILL);
                c.drawRect(pts[0] - half, top, pts[0] + half, Math.max(bottom, top + 1f), mRenderPaint);
            } else {
                // OHLC bar: high-low line, open tick to the left, close tick to the right
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(pts[0], pts[1], pts[0], pts[3], mRenderPaint);
                c.drawLine(pts[0] - half, pts[5], pts[0], pts[5], mRenderPaint);
                c.drawLine(pts[0], pts[7], pts[0] + half, pts[7], mRenderPaint);
            }
        }
    }

    private void drawLine(Canvas c, LineDataSet set, int low, int high) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getXIndex() < low || e.getXIndex() > high) {
                continue;
            }
            float[] pts = new float[]{e.getXIndex(), e.getVal()};
            trans.pointValuesToPixel(pts);
            if (started) {
                path.lineTo(pts[0], pts[1]);
            } else {
                path.moveTo(pts[0], pts[1]);
                started = true;
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setStrokeWidth(1f);
    }

    /**
     * A vertical line at each highlighted x and a horizontal one at its value.
     */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        mHighlightPaint.setColor(mHighlightColor);
        mHighlightPaint.setPathEffect(null);
        for (Highlight h : indices) {
            if (h == null) {
                continue;
            }
            DataSet<? extends Entry> set = mChart.getData().getDataSetByIndex(h.getDataSetIndex());
            Transformer trans = mChart.getTransformer(set == null ? null : set.getAxisDependency());
            float[] pts = new float[]{h.getXIndex(), h.getValue()};
            trans.pointValuesToPixel(pts);
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            if (h.getValue() != Float.MAX_VALUE) {
                c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mHighlightPaint);
            }
        }
    }
}
