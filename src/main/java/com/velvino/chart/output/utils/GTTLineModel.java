/*
 * Describes one named, coloured line of an indicator whose values start at the first bar that has
 * a value.
 */
package com.velvino.chart.output.utils;

import java.util.ArrayList;

/**
 * 指标的一条线。mLines 从第一个有值的K线开始，mDiffNum 是其前面没有值的K线数
 */
public class GTTLineModel {

    public String mName;
    public int mColor;
    public GTTLineData mLineData = new GTTLineData();

    public GTTLineModel(String name) {
        mName = name;
    }

    public static class GTTLineData {
        public ArrayList<Double> mLines = new ArrayList<Double>();
        /**
         * Leading bars without a value; with mDiffNum 5, mLines.get(0) belongs to bar index 5, so
         * bar i reads mLines.get(i - mDiffNum).
         */
        public int mDiffNum = 0;
    }
}
