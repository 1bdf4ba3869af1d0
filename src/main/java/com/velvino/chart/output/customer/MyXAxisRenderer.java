/*
 * When MyXAxis has labels, replaces the default label pass: at each chosen x index it draws a
 * vertical grid line and, if labels are enabled, the label text.
 */
package com.velvino.chart.output.customer;

import android.graphics.Canvas;
import android.util.SparseArray;

import com.velvino.chart.renderer.XAxisRenderer;
import com.velvino.chart.utils.Transformer;
import com.velvino.chart.utils.Utils;
import com.velvino.chart.utils.ViewPortHandler;

import java.util.List;

/**
 * 分时图X轴：在 MyXAxis 指定的下标画竖线和时间，首尾的时间不超出图表
 */
public class MyXAxisRenderer extends XAxisRenderer {

    private MyXAxis mMyXAxis;
    private MyLineChart mChart;

    public MyXAxisRenderer(ViewPortHandler viewPortHandler, MyXAxis xAxis, Transformer trans, MyLineChart chart) {
        super(viewPortHandler, xAxis, trans);
        mMyXAxis = xAxis;
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c, List<String> xVals) {
        SparseArray<String> labels = mMyXAxis.getXLabels();
        if (labels == null) {
            super.renderAxisLabels(c, xVals);
            return;
        }
        if (!mMyXAxis.isEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mMyXAxis.getTextColor());
        mGridPaint.setColor(mMyXAxis.getGridColor());
        // The baseline sits one text height plus 2dp below the content area, so the text hangs
        // under the chart.
        float y = mViewPortHandler.contentBottom() + mAxisLabelPaint.getTextSize() + Utils.convertDpToPixel(2f);
        for (int i = 0; i < labels.size(); i++) {
            int index = labels.keyAt(i);
            // Indexes at or beyond the chart's x value count are skipped, so labels for points not
            // yet loaded are not drawn.
            if (index >= mChart.getXValCount()) {
                continue;
            }
            float[] pos = new float[]{index, 0f};
            mTrans.pointValuesToPixel(pos);
            // The grid line is drawn even when label drawing is turned off.
            c.drawLine(pos[0], mViewPortHandler.contentTop(), pos[0], mViewPortHandler.contentBottom(), mGridPaint);
            if (mMyXAxis.isDrawLabelsEnabled()) {
                String label = labels.valueAt(i);
                float width = mAxisLabelPaint.measureText(label);
                float x = Math.max(mViewPortHandler.contentLeft(),
                        Math.min(pos[0] - width / 2f, mViewPortHandler.contentRight() - width));
                c.drawText(label, x, y, mAxisLabelPaint);
            }
        }
    }
}
