/*
 * Pairs a terminal kline type code with a bar length in minutes. AvailablePeriodicities lists the
 * supported periods in ascending minute order, from one minute up to a month.
 */
package com.velvino.chart.output.utils;

/**
 * K线周期：终端的K线类型与分钟数
 */
public class Periodicity {

    /**
     * 1分、5分、15分、30分、60分、2小时、4小时、日、周、月
     */
    public static final Periodicity[] AvailablePeriodicities = {
            new Periodicity(1, 1), new Periodicity(2, 5), new Periodicity(3, 15), new Periodicity(4, 30),
            new Periodicity(35, 60), new Periodicity(37, 120), new Periodicity(38, 240),
            new Periodicity(5, 1440), new Periodicity(6, 10080), new Periodicity(7, 43200)};

    /**
     * Code passed to the terminal to select this period, kept apart from the minute length.
     */
    public final int mNativeType;
    public final int mMinutes;

    public Periodicity(int nativeType, int minutes) {
        mNativeType = nativeType;
        mMinutes = minutes;
    }
}
