/*
 * Stand-in for the project's chart library: base of the axis renderers.
 */
package com.velvino.chart.renderer;

import android.graphics.Paint;

import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.Utils;
import com.velvino.chart.utils.ViewPortHandler;

public abstract class AxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint;
    protected Paint mGridPaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(9f));
        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(1f);
    }

    public Transformer getTransformer() {
        return mTrans;
    }
}
