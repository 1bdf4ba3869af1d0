/*
 * Stand-in for the project's chart library: draws vertical grid lines and a few x labels spread
 * over the visible window.
 */
package com.velvino.chart.renderer;

import android.graphics.Canvas;

import com.velvino.chart.components.XAxis;
import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.Utils;
import com.velvino.chart.utils.ViewPortHandler;

import java.util.List;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;
    /**
     * First and last visible x index, set by the chart before drawing.
     */
    protected int mMinX = 0;
    protected int mMaxX = 0;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mXAxis = xAxis;
    }

    public void calcXBounds(int minX, int maxX) {
        mMinX = minX;
        mMaxX = maxX;
    }

    public int getmMinX() {
        return mMinX;
    }

    public int getmMaxX() {
        return mMaxX;
    }

    /**
     * Height the labels need below the content.
     */
    public float getRequiredHeight() {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return 0f;
        }
        return mAxisLabelPaint.getTextSize() + Utils.convertDpToPixel(6f);
    }

    public void renderAxisLabels(Canvas c, List<String> xVals) {
        if (!mXAxis.isEnabled() || xVals.size() == 0 || mMaxX < mMinX) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mGridPaint.setColor(mXAxis.getGridColor());
        float labelWidth = mAxisLabelPaint.measureText(xVals.get(Math.min(mMinX, xVals.size() - 1)));
        int labels = Math.max(2, (int) (mViewPortHandler.contentWidth() / (labelWidth * 1.6f)));
        int step = Math.max(1, (mMaxX - mMinX) / Math.max(1, labels - 1));
        float y = mViewPortHandler.contentBottom() + mAxisLabelPaint.getTextSize() + Utils.convertDpToPixel(2f);
        for (int i = mMinX; i <= mMaxX && i < xVals.size(); i += step) {
            float[] pos = new float[]{i, 0f};
            mTrans.pointValuesToPixel(pos);
            c.drawLine(pos[0], mViewPortHandler.contentTop(), pos[0], mViewPortHandler.contentBottom(), mGridPaint);
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = xVals.get(i);
                float width = mAxisLabelPaint.measureText(label);
                float x = Math.max(mViewPortHandler.contentLeft(),
                        Math.min(pos[0] - width / 2f, mViewPortHandler.contentRight() - width));
                c.drawText(label, x, y, mAxisLabelPaint);
            }
        }
    }
}
