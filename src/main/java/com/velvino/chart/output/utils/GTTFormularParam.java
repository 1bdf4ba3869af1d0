/*
 * Holds one indicator parameter: its name, current value and allowed range.
 */
package com.velvino.chart.output.utils;

/**
 * 指标参数：名称、当前值、取值范围
 */
public class GTTFormularParam {

    public String mName;
    public double mDefaultVal;
    public double mMin;
    public double mMax;
}
