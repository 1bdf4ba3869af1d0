/*
 * X axis carrying a map from x index to label text. MyXAxisRenderer draws from this map and uses
 * the default labels while it is null.
 */
package com.velvino.chart.output.customer;

import android.util.SparseArray;

import com.velvino.chart.components.XAxis;

/**
 * 只在指定下标显示时间的X轴
 */
public class MyXAxis extends XAxis {

    private SparseArray<String> labels;

    public MyXAxis() {
        super();
    }

    public SparseArray<String> getXLabels() {
        return labels;
    }

    public void setXLabels(SparseArray<String> labels) {
        this.labels = labels;
    }
}
