/*
 * Stand-in for the project's chart library: draws evenly spaced horizontal grid lines and their
 * values, outside the content or inside it.
 */
package com.velvino.chart.renderer;

import android.graphics.Canvas;

import com.velvino.chart.components.YAxis;
import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.Utils;
import com.velvino.chart.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mYAxis = yAxis;
    }

    /**
     * Width the labels need beside the content; none when drawn inside.
     */
    public float getRequiredWidth() {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled() || mYAxis.isDrawLabelsInside()) {
            return 0f;
        }
        float w = Math.max(mAxisLabelPaint.measureText(mYAxis.getFormat().format(mYAxis.mAxisMaximum)),
                mAxisLabelPaint.measureText(mYAxis.getFormat().format(mYAxis.mAxisMinimum)));
        return w + Utils.convertDpToPixel(6f);
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mYAxis.getGridColor());
        float[] levels = levels();
        for (int i = 0; i < levels.length; i++) {
            float y = pixelY(levels[i]);
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
        }
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float[] levels = levels();
        for (int i = 0; i < levels.length; i++) {
            drawLabel(c, mYAxis.getFormat().format(levels[i]), pixelY(levels[i]));
        }
    }

    /**
     * Draws text beside the axis line at y, kept inside the content height.
     */
    protected void drawLabel(Canvas c, String text, float y) {
        float pad = Utils.convertDpToPixel(3f);
        float width = mAxisLabelPaint.measureText(text);
        float x;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            x = mYAxis.isDrawLabelsInside() ? mViewPortHandler.contentLeft() + pad : mViewPortHandler.contentLeft() - width - pad;
        } else {
            x = mYAxis.isDrawLabelsInside() ? mViewPortHandler.contentRight() - width - pad : mViewPortHandler.contentRight() + pad;
        }
        float textHeight = mAxisLabelPaint.getTextSize();
        float baseline = Math.max(mViewPortHandler.contentTop() + textHeight, Math.min(y + textHeight / 3f, mViewPortHandler.contentBottom() - pad));
        c.drawText(text, x, baseline, mAxisLabelPaint);
    }

    protected float pixelY(float value) {
        float[] pos = new float[]{0f, value};
        mTrans.pointValuesToPixel(pos);
        return pos[1];
    }

    private float[] levels() {
        int count = Math.max(2, mYAxis.getLabelCount());
        float[] levels = new float[count];
        float step = (mYAxis.mAxisMaximum - mYAxis.mAxisMinimum) / (count - 1);
        for (int i = 0; i < count; i++) {
            levels[i] = mYAxis.mAxisMinimum + step * i;
        }
        return levels;
    }
}
