/*
 * Draws the normal grid and then a dashed line at the base value. The axis labels are replaced by
 * three: the maximum, the minimum and, when a base is set, the base.
 */
package com.velvino.chart.output.customer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;

import com.velvino.chart.output.utils.ChartThemeUtil;
import com.velvino.chart.renderer.YAxisRenderer;
import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.ViewPortHandler;

/**
 * 分时图Y轴：最高价用涨色、最低价用跌色、基准价用普通色，基准线为虚线
 */
public class MyYAxisRenderer extends YAxisRenderer {

    private MyYAxis mMyYAxis;

    public MyYAxisRenderer(ViewPortHandler viewPortHandler, MyYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mMyYAxis = yAxis;
    }

    @Override
    public void renderGridLines(Canvas c) {
        super.renderGridLines(c);
        float base = mMyYAxis.getBaseValue();
        if (!mMyYAxis.isEnabled() || Float.isNaN(base)) {
            return;
        }
        float y = pixelY(base);
        mGridPaint.setColor(mMyYAxis.getTextColor());
        // Dashes are 10 on and 6 off. The effect is cleared right after, so later drawing with the
        // shared grid paint stays solid.
        mGridPaint.setPathEffect(new DashPathEffect(new float[]{10f, 6f}, 0f));
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
        mGridPaint.setPathEffect(null);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mMyYAxis.isEnabled() || !mMyYAxis.isDrawLabelsEnabled()) {
            return;
        }
        // Colors are read from the theme on every draw, so a change to the rise or fall color
        // shows at the next redraw.
        mAxisLabelPaint.setColor(ChartThemeUtil.instance().color_rise);
        drawLabel(c, text(mMyYAxis.mAxisMaximum), pixelY(mMyYAxis.mAxisMaximum));
        mAxisLabelPaint.setColor(ChartThemeUtil.instance().color_fall);
        drawLabel(c, text(mMyYAxis.mAxisMinimum), pixelY(mMyYAxis.mAxisMinimum));
        if (!Float.isNaN(mMyYAxis.getBaseValue())) {
            mAxisLabelPaint.setColor(mMyYAxis.getTextColor());
            drawLabel(c, text(mMyYAxis.getBaseValue()), pixelY(mMyYAxis.getBaseValue()));
        }
    }

    private String text(float value) {
        float base = mMyYAxis.getBaseValue();
        if (mMyYAxis.isShowPercent() && !Float.isNaN(base) && base != 0f) {
            // Percent is the change from the base: base 10 and value 10.5 give 5.00%. A base of 0
            // or NaN falls back to the axis format, which avoids dividing by zero.
            return String.format("%.2f%%", (value - base) / base * 100f);
        }
        return mMyYAxis.getFormat().format(value);
    }
}
