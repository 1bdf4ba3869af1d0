/*
 * Carries two settings that MyYAxisRenderer reads: a base value, where the default NaN means no
 * base line or base label, and whether labels show percent change from that base.
 */
package com.velvino.chart.output.customer;

import com.velvino.chart.components.YAxis;

/**
 * 分时图Y轴：标签画在图内，只标最高、基准（昨收）与最低；可显示为相对基准的涨跌幅
 */
public class MyYAxis extends YAxis {

    private float mBaseValue = Float.NaN;
    private boolean mShowPercent = false;

    public MyYAxis(AxisDependency position) {
        super(position);
        setDrawLabelsInside(true);
    }

    public float getBaseValue() {
        return mBaseValue;
    }

    public void setBaseValue(float baseValue) {
        mBaseValue = baseValue;
    }

    public boolean isShowPercent() {
        return mShowPercent;
    }

    public void setShowPercent(boolean showPercent) {
        mShowPercent = showPercent;
    }
}
